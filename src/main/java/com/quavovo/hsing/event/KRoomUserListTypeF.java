/*
 * Gives Gson the full generic type List<KRoomUserInfo> for parsing a JSON array; owner holds the
 * KRoomEventDispatcher passed at construction.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

class KRoomUserListTypeF extends TypeToken<List<KRoomUserInfo>> {
    final KRoomEventDispatcher owner;

    KRoomUserListTypeF(KRoomEventDispatcher owner) {
        super();
        this.owner = owner;
    }
}
