/*
 * Carries a user, an index and a second user, and when run passes them to onMicUserChanged on each
 * listener. Unlike a direct walk, it iterates over a snapshot copy taken after priorities are
 * updated.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

final class UserIntUserNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LRoomUserInfo user;
    final int index;
    final LRoomUserInfo otherUser;

    UserIntUserNotifier(RoomEventDispatcher dispatcher, LRoomUserInfo user, int index, LRoomUserInfo otherUser) {
        super();
        this.dispatcher = dispatcher;
        this.user = user;
        this.index = index;
        this.otherUser = otherUser;
    }

    @Override
    public final void run() {
        // Priorities are updated before the snapshot is taken, so the copy reflects them.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        // A copy: a listener may unregister itself when called (BlackBlockUserRemovedListener).
        Iterator iterator = new java.util.ArrayList<>(RoomEventDispatcher.getListeners(this.dispatcher)).iterator();
        // Listeners added or removed during this loop don't change this pass; only those in the
        // snapshot are called.
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onMicUserChanged(this.user, this.index, this.otherUser);
        }
    }
}
