package com.quavovo.hsing.utils;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.model.KRoom;

import java.util.List;

/**
 * Keeps the full type List<KRoom> for Gson; a room list.
 */
class KRoomListCallback extends TypeToken<List<KRoom>> {
    final KRoomManager owner;

    KRoomListCallback(KRoomManager owner) {
        this.owner = owner;
    }
}
