package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.OrderSongRank;

import d.g.b.c.a_2;

import java.util.List;

/**
 * Its generic superclass fixes List<OrderSongRank>. The handler reads getType() for parsing.
 */
class OrderSongRankTypeToken extends a_2<List<OrderSongRank>> {
    OrderSongRankTypeToken(final OrderSongRankResponseHandler owner) {
        super();
        this.owner = owner;
    }

    private final OrderSongRankResponseHandler owner;
}
