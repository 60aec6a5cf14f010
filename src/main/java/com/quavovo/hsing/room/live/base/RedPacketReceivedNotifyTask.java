/*
 * Runnable that hands a red packet and a JSON payload to onRedPacketChanged on each listener from
 * the RoomEventDispatcher. The values are fixed when the task is built.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.Iterator;

import org.json.JSONObject;

final class RedPacketReceivedNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final LiveRoomRedPacket redPacket;
    final JSONObject params;

    RedPacketReceivedNotifyTask(RoomEventDispatcher dispatcher, LiveRoomRedPacket item, JSONObject payload) {
        eventDispatcher = dispatcher;
        redPacket = item;
        params = payload;
    }

    @Override
    public void run() {
        // The dispatcher's priority update runs before the listener collection is read, on every
        // run.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onRedPacketChanged(redPacket, params);
        }
    }
}
