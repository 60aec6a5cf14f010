/*
 * Carries a user and a JSON object, and when run passes both to onUserKicked on each listener from
 * the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserJsonFNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LRoomUserInfo user;
    final JSONObject json;

    UserJsonFNotifier(RoomEventDispatcher dispatcher, LRoomUserInfo user, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.user = user;
        this.json = json;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read, so the walk sees them.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserKicked(this.user, this.json);
        }
    }
}
