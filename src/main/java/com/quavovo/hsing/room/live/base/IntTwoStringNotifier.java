/*
 * Carries a code and two strings, and when run delivers them to onTextAction on each listener from
 * the dispatcher, message before extra.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

final class IntTwoStringNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final String message;
    final String extra;

    IntTwoStringNotifier(RoomEventDispatcher dispatcher, int code, String message, String extra) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.message = message;
        this.extra = extra;
    }

    @Override
    public final void run() {
        // updatePriorities runs first so the walk below sees its result.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onTextAction(this.code, this.message, this.extra);
        }
    }
}
