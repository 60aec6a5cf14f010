/*
 * Carries two users and a JSON object, and when run passes them to onUserPairUpdated on each
 * listener the dispatcher returns, with user before otherUser.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class TwoUserJsonBNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LRoomUserInfo user;
    final LRoomUserInfo otherUser;
    final JSONObject json;

    TwoUserJsonBNotifier(RoomEventDispatcher dispatcher, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.user = user;
        this.otherUser = otherUser;
        this.json = json;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read, so the loop walks the updated
        // list.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserPairUpdated(this.user, this.otherUser, this.json);
        }
    }
}
