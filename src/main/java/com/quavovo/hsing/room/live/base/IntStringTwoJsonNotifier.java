/*
 * Carries a code, a text and two JSON objects, and when run passes them to onCommandWithExtra on
 * every listener the dispatcher returns. Both JSON objects keep their constructor order, json
 * first and otherJson second.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

import org.json.JSONObject;

final class IntStringTwoJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final String text;
    final JSONObject json;
    final JSONObject otherJson;

    IntStringTwoJsonNotifier(RoomEventDispatcher dispatcher, int code, String text, JSONObject json, JSONObject otherJson) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.text = text;
        this.json = json;
        this.otherJson = otherJson;
    }

    @Override
    public final void run() {
        // Priorities are updated before getListeners, so the loop below walks the updated list.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onCommandWithExtra(this.code, this.text, this.json, this.otherJson);
        }
    }
}
