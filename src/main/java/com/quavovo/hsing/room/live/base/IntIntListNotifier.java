/*
 * Holds an index, a count and a list, and when run forwards them unchanged to onUsersBatch on
 * every listener the dispatcher returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;
import java.util.List;

final class IntIntListNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int index;
    final int count;
    final List list;

    IntIntListNotifier(RoomEventDispatcher dispatcher, int index, int count, List list) {
        super();
        this.dispatcher = dispatcher;
        this.index = index;
        this.count = count;
        this.list = list;
    }

    @Override
    public final void run() {
        // updatePriorities runs first so the listener walk below reflects its result.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUsersBatch(this.index, this.count, this.list);
        }
    }
}
