/*
 * Captures the generic type List<KRoomUserInfo> for Gson, so RoomEventDispatcher can parse the
 * contriUInfos array of code-738 messages.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

class ContribUsersTypeToken extends TypeToken<List<KRoomUserInfo>> {
    final RoomEventDispatcher owner;

    ContribUsersTypeToken(RoomEventDispatcher dispatcher) {
        this.owner = dispatcher;
    }
}
