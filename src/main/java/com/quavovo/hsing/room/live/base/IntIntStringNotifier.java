/*
 * Carries a type, a code and a text, and when run delivers them to onNotice on each listener from
 * the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

final class IntIntStringNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int type;
    final int code;
    final String text;

    IntIntStringNotifier(RoomEventDispatcher dispatcher, int type, int code, String text) {
        super();
        this.dispatcher = dispatcher;
        this.type = type;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is fetched, so that the walk below sees
        // them.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onNotice(this.type, this.code, this.text);
        }
    }
}
