/*
 * Delivers one red packet event to a dispatcher's listeners. Each run calls updatePriorities with
 * an empty class array, then passes the stored code, text, packet and extra JSON to
 * onRedPacketReceived on each listener in getListeners' iteration order.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.Iterator;

import org.json.JSONObject;

final class RedPacketEventTask implements Runnable {
    final RoomEventDispatcher owner;
    final int code;
    final String text;
    final LiveRoomRedPacket packet;
    final JSONObject extra;

    RedPacketEventTask(RoomEventDispatcher receiver, int code, String text, LiveRoomRedPacket packet, JSONObject extra) {
        this.owner = receiver;
        this.code = code;
        this.text = text;
        this.packet = packet;
        // All four values are kept as given, and nulls pass straight through to listeners.
        this.extra = extra;
    }

    @Override
    public final void run() {
        RoomEventDispatcher.updatePriorities(this.owner, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.owner).iterator();
        while (iterator.hasNext()) {
            ((RoomEventListener)iterator.next()).onRedPacketReceived(this.code, this.text, this.packet, this.extra);
        }
    }
}
