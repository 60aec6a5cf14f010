/*
 * Carries a list of users and a JSON object, and when run passes both to onUsersChanged on every
 * listener from the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class ListJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final List users;
    final JSONObject json;

    ListJsonNotifier(RoomEventDispatcher dispatcher, List users, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.users = users;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs first so the listener walk below reflects its result.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUsersChanged(this.users, this.json);
        }
    }
}
