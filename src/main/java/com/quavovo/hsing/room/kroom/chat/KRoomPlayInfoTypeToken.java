/*
 * Captures List<KRoomPlayInfo> as a runtime generic type for Gson's fromJson via getType();
 * RoomActivityService passes itself in when decoding activity lists.
 */
package com.quavovo.hsing.room.kroom.chat;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;

import java.util.List;

/** Gson type token for List<KRoomPlayInfo>. */
class KRoomPlayInfoTypeToken extends TypeToken<List<KRoomPlayInfo>> {
    private RoomActivityService service;

    KRoomPlayInfoTypeToken(RoomActivityService roomActivityService) {
        this.service = roomActivityService;
    }
}
