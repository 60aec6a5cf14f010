/*
 * Reports a change between two users to a dispatcher's listeners. Each run calls updatePriorities
 * with an empty class array, then calls onPairChanged with user, otherUser and extra on each
 * listener from getListeners.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserPairEventTask implements Runnable {
    final RoomEventDispatcher owner;
    final LRoomUserInfo user;
    final LRoomUserInfo otherUser;
    final JSONObject extra;

    UserPairEventTask(RoomEventDispatcher receiver, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject extra) {
        this.owner = receiver;
        this.user = user;
        // Order matters: user goes first and otherUser second in every onPairChanged call.
        this.otherUser = otherUser;
        this.extra = extra;
    }

    @Override
    public final void run() {
        RoomEventDispatcher.updatePriorities(this.owner, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.owner).iterator();
        while (iterator.hasNext()) {
            ((RoomEventListener)iterator.next()).onPairChanged(this.user, this.otherUser, this.extra);
        }
    }
}
