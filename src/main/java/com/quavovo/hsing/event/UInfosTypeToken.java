/*
 * Captures List<KRoomUserInfo> for Gson, used by RoomEventDispatcher to parse the uinfos array of
 * code-734 messages.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

class UInfosTypeToken extends TypeToken<List<KRoomUserInfo>> {
    final RoomEventDispatcher owner;

    UInfosTypeToken(RoomEventDispatcher dispatcher) {
        this.owner = dispatcher;
    }
}
