/*
 * Subclass of Gson's TypeToken that captures List<OrderSongRank>, so getType supplies the element
 * type that erasure would otherwise drop. The owner handler is kept in a field.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.OrderSongRank;

import com.google.gson.reflect.TypeToken;

import java.util.List;

class OrderSongRankTypeToken extends TypeToken<List<OrderSongRank>> {
    OrderSongRankTypeToken(final OrderSongRankResponseHandler owner) {
        super();
        this.owner = owner;
    }

    private final OrderSongRankResponseHandler owner;
}
