/*
 * Carries a code, a JSON object and a list, and when run delivers them to onUserListReceived on
 * each listener the dispatcher returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class IntJsonListNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final JSONObject json;
    final List list;

    IntJsonListNotifier(RoomEventDispatcher dispatcher, int code, JSONObject json, List list) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.json = json;
        this.list = list;
    }

    @Override
    public final void run() {
        // Priorities are updated first, so the listener walk below sees their new state.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserListReceived(this.code, this.json, this.list);
        }
    }
}
