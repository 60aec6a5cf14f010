/*
 * Carries a user and a JSON object, and when run passes both to onUserRemoved on every listener
 * the dispatcher returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserJsonDNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LRoomUserInfo user;
    final JSONObject json;

    UserJsonDNotifier(RoomEventDispatcher dispatcher, LRoomUserInfo user, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.user = user;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs before getListeners so the loop walks the updated list.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserRemoved(this.user, this.json);
        }
    }
}
