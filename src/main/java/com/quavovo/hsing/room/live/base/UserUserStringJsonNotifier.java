/*
 * Carries two users and a JSON object, and when run passes them to onUserInteraction on every
 * listener the dispatcher returns, with user before otherUser.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserUserStringJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LRoomUserInfo user;
    final LRoomUserInfo otherUser;
    final JSONObject json;

    UserUserStringJsonNotifier(RoomEventDispatcher dispatcher, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.user = user;
        this.otherUser = otherUser;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs before getListeners, so the walk below sees the updated list.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserInteraction(this.user, this.otherUser, this.json);
        }
    }
}
