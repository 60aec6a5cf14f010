/*
 * Holds an index, a count and a list, and when run passes them unchanged to onGiftsReceived on
 * every listener the dispatcher returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;
import java.util.List;

final class IntIntListANotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int index;
    final int count;
    final List list;

    IntIntListANotifier(RoomEventDispatcher dispatcher, int index, int count, List list) {
        super();
        this.dispatcher = dispatcher;
        this.index = index;
        this.count = count;
        this.list = list;
    }

    @Override
    public final void run() {
        // updatePriorities runs first so the listener walk on the next lines reflects its result.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onGiftsReceived(this.index, this.count, this.list);
        }
    }
}
