/*
 * Gives Gson the full generic type List<KGiftMoney> for parsing a JSON array; owner holds the
 * KRoomEventDispatcher passed at construction.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KGiftMoney;

import java.util.List;

class KGiftMoneyListType extends TypeToken<List<KGiftMoney>> {
    final KRoomEventDispatcher owner;

    KGiftMoneyListType(KRoomEventDispatcher owner) {
        super();
        this.owner = owner;
    }
}
