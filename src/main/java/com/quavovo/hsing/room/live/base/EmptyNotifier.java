/*
 * Runnable that calls onReset on every listener the dispatcher returns, after asking it to update
 * priorities.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

final class EmptyNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;

    EmptyNotifier(RoomEventDispatcher dispatcher) {
        super();
        this.dispatcher = dispatcher;
    }

    @Override
    public final void run() {
        // Runs before the listeners are read, so the loop below walks the list as it stands after
        // this call.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onReset();
        }
    }
}
