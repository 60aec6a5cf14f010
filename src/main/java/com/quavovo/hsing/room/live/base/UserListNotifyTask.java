/*
 * Runnable that passes a user list, an int page index and JSON metadata to onMicListUpdated on
 * each listener from the RoomEventDispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class UserListNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final List users;
    final int pageIndex;
    final JSONObject params;

    UserListNotifyTask(RoomEventDispatcher dispatcher, List list, int page, JSONObject metadata) {
        eventDispatcher = dispatcher;
        users = list;
        pageIndex = page;
        params = metadata;
    }

    @Override
    public void run() {
        // The dispatcher's priority update runs first on every run, and only then are the
        // listeners fetched and called in iteration order.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onMicListUpdated(users, pageIndex, params);
        }
    }
}
