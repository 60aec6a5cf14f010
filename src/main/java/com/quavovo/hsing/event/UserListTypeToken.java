/*
 * Captures the generic type List<KRoomUserInfo> for Gson, and keeps a reference to the
 * KRoomEventDispatcher that created it.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoomUserInfo;

import java.util.List;

class UserListTypeToken extends TypeToken<List<KRoomUserInfo>> {
    final KRoomEventDispatcher owner;

    UserListTypeToken(KRoomEventDispatcher dispatcher) {
        this.owner = dispatcher;
    }
}
