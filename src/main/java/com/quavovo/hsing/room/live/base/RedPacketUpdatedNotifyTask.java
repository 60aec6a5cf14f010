/*
 * Runnable that hands a red packet and JSON metadata to onRedPacketUpdated on each listener from
 * the RoomEventDispatcher. The values are fixed when the task is built.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.Iterator;

import org.json.JSONObject;

final class RedPacketUpdatedNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final LiveRoomRedPacket redPacket;
    final JSONObject params;

    RedPacketUpdatedNotifyTask(RoomEventDispatcher dispatcher, LiveRoomRedPacket item, JSONObject metadata) {
        eventDispatcher = dispatcher;
        redPacket = item;
        params = metadata;
    }

    @Override
    public void run() {
        // The dispatcher's priority update runs before the listener collection is read, on every
        // run.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onRedPacketUpdated(redPacket, params);
        }
    }
}
