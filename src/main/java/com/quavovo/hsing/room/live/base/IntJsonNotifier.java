/*
 * Carries a code and a JSON object, and when run passes both to onCodeReceived on every listener
 * from the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

import org.json.JSONObject;

final class IntJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final JSONObject json;

    IntJsonNotifier(RoomEventDispatcher dispatcher, int code, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities must run before getListeners so that the loop sees its result.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onCodeReceived(this.code, this.json);
        }
    }
}
