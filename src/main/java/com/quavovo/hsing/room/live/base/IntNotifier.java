/*
 * Carries one int and, when run, passes it to onCountChanged on every listener the dispatcher
 * returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

final class IntNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;

    IntNotifier(RoomEventDispatcher dispatcher, int code) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onCountChanged(this.code);
        }
    }
}
