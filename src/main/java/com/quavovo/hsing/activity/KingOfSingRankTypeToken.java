/*
 * Gson type token for List<OrderSongRank>; the subclass keeps the generic type available at
 * runtime, so the rank JSON array parses into typed elements.
 */
package com.quavovo.hsing.activity;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.OrderSongRank;

import java.util.List;

class KingOfSingRankTypeToken extends TypeToken<List<OrderSongRank>> {
    final KingOfSingRankCallback owner;

    KingOfSingRankTypeToken(KingOfSingRankCallback kingOfSingRankCallback) {
        owner = kingOfSingRankCallback;
    }
}
