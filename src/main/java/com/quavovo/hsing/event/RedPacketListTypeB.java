/*
 * Gives Gson the full generic type List<? extends LiveRoomRedPacket> so a JSON array parses into
 * that list; only this package can construct it.
 */
package com.quavovo.hsing.event;

import com.google.gson.reflect.TypeToken;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.List;

public final class RedPacketListTypeB extends TypeToken<List<? extends LiveRoomRedPacket>> {
    RedPacketListTypeB() {
        super();
    }
}
