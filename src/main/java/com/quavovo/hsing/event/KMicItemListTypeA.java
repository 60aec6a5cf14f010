/*
 * Gives Gson the full generic type List<KMicItem> for parsing a JSON array; owner holds the
 * KRoomEventDispatcher passed at construction.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KMicItem;

import java.util.List;

class KMicItemListTypeA extends TypeToken<List<KMicItem>> {
    final KRoomEventDispatcher owner;

    KMicItemListTypeA(KRoomEventDispatcher owner) {
        super();
        this.owner = owner;
    }
}
