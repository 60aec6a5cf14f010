/*
 * Runnable that passes a user and JSON metadata to onUserLeft on each listener from the
 * RoomEventDispatcher. The values are fixed when the task is built.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserEventNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final LRoomUserInfo userInfo;
    final JSONObject params;

    UserEventNotifyTask(RoomEventDispatcher dispatcher, LRoomUserInfo item, JSONObject metadata) {
        eventDispatcher = dispatcher;
        userInfo = item;
        params = metadata;
    }

    @Override
    public void run() {
        // The dispatcher's priority update runs first on every run, and only then are the
        // listeners fetched and called.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onUserLeft(userInfo, params);
        }
    }
}
