/*
 * Announces one joining user to a dispatcher's listeners. Each run calls updatePriorities with an
 * empty class array, then calls onUserJoined with the stored user on each listener that
 * getListeners yields.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

final class UserEventTask implements Runnable {
    final RoomEventDispatcher owner;
    final LRoomUserInfo user;

    UserEventTask(RoomEventDispatcher receiver, LRoomUserInfo user) {
        this.owner = receiver;
        // The user is passed as given, null included.
        this.user = user;
    }

    @Override
    public final void run() {
        RoomEventDispatcher.updatePriorities(this.owner, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.owner).iterator();
        while (iterator.hasNext()) {
            ((RoomEventListener)iterator.next()).onUserJoined(this.user);
        }
    }
}
