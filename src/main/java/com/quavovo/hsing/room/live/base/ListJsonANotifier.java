/*
 * Carries a list of users and a JSON object, and when run passes both to onUserListUpdated on each
 * listener from the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class ListJsonANotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final List users;
    final JSONObject json;

    ListJsonANotifier(RoomEventDispatcher dispatcher, List users, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.users = users;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs before getListeners so the loop walks the updated list.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserListUpdated(this.users, this.json);
        }
    }
}
