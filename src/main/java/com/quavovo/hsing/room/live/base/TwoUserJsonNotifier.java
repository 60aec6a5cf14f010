/*
 * Carries two users and a JSON object, and when run passes them to onPairRemoved on every listener
 * from the dispatcher, with user before otherUser.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class TwoUserJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LRoomUserInfo user;
    final LRoomUserInfo otherUser;
    final JSONObject json;

    TwoUserJsonNotifier(RoomEventDispatcher dispatcher, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.user = user;
        this.otherUser = otherUser;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs first, so the listener walk below sees the updated state.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onPairRemoved(this.user, this.otherUser, this.json);
        }
    }
}
