/*
 * Runnable that reports a red packet together with two int values to onRedPacketCounted on each
 * listener from the RoomEventDispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.Iterator;

final class RedPacketCountNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final LiveRoomRedPacket redPacket;
    final int elapsed;
    final int total;

    RedPacketCountNotifyTask(RoomEventDispatcher dispatcher, LiveRoomRedPacket item, int count, int limit) {
        eventDispatcher = dispatcher;
        redPacket = item;
        elapsed = count;
        total = limit;
    }

    @Override
    public void run() {
        // The dispatcher's priority update is repeated on every run before the listeners are
        // fetched, so a task posted twice calls it twice.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onRedPacketCounted(redPacket, elapsed, total);
        }
    }
}
