/*
 * Carries a code, a text and a JSON object, and when run delivers them to onTextWithData on every
 * listener from the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

import org.json.JSONObject;

final class IntStringJsonBNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final String text;
    final JSONObject json;

    IntStringJsonBNotifier(RoomEventDispatcher dispatcher, int code, String text, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.text = text;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs before getListeners so the walk below reflects that update.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onTextWithData(this.code, this.text, this.json);
        }
    }
}
