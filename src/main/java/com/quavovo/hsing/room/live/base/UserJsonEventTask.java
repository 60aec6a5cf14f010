/*
 * Forwards a user plus extra JSON to every dispatcher listener through onUserEvent. Each run first
 * calls updatePriorities with an empty class array, and both stored values go out unchanged.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserJsonEventTask implements Runnable {
    final RoomEventDispatcher owner;
    final LRoomUserInfo user;
    final JSONObject extra;

    UserJsonEventTask(RoomEventDispatcher receiver, LRoomUserInfo user, JSONObject extra) {
        this.owner = receiver;
        this.user = user;
        // The extra JSON may be null, and it is forwarded without a check.
        this.extra = extra;
    }

    @Override
    public final void run() {
        RoomEventDispatcher.updatePriorities(this.owner, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.owner).iterator();
        while (iterator.hasNext()) {
            ((RoomEventListener)iterator.next()).onUserEvent(this.user, this.extra);
        }
    }
}
