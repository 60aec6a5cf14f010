/*
 * Carries a red packet, an index and a count, and when run passes them to onRedPacketOpened on
 * each listener the dispatcher returns. The index comes before the count, matching the constructor
 * order.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.Iterator;

final class RedPacketNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LiveRoomRedPacket packet;
    final int index;
    final int count;

    RedPacketNotifier(RoomEventDispatcher dispatcher, LiveRoomRedPacket packet, int index, int count) {
        super();
        this.dispatcher = dispatcher;
        this.packet = packet;
        this.index = index;
        this.count = count;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onRedPacketOpened(this.packet, this.index, this.count);
        }
    }
}
