/*
 * Carries one JSON object and, when run, passes it to onRawEvent on every listener the dispatcher
 * returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

import org.json.JSONObject;

final class JsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final JSONObject json;

    JsonNotifier(RoomEventDispatcher dispatcher, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.json = json;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read, so that the loop below sees the
        // update.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onRawEvent(this.json);
        }
    }
}
