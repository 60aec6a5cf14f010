/*
 * Carries a code and a text, and when run passes them to onMessageReceived on every listener from
 * the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

final class IntStringNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final String text;

    IntStringNotifier(RoomEventDispatcher dispatcher, int code, String text) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.text = text;
    }

    @Override
    public final void run() {
        // updatePriorities runs before the listener list is fetched.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onMessageReceived(this.code, this.text);
        }
    }
}
