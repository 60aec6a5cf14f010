/*
 * Carries a code, a message and a JSON object, and when run passes them to onCommandReceived on
 * each listener the dispatcher returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

import org.json.JSONObject;

final class IntStringJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final String message;
    final JSONObject json;

    IntStringJsonNotifier(RoomEventDispatcher dispatcher, int code, String message, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.message = message;
        this.json = json;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read, so the loop sees the updated
        // state.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onCommandReceived(this.code, this.message, this.json);
        }
    }
}
