/*
 * Delivers one user and mic item to a RoomEventDispatcher's listeners. Each run first calls the
 * dispatcher's updatePriorities with no classes, then calls onMicAssigned on each listener that
 * getListeners yields.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

final class MicEventTask implements Runnable {
    final RoomEventDispatcher owner;
    final LRoomUserInfo user;
    final LMicItem mic;

    MicEventTask(RoomEventDispatcher receiver, LRoomUserInfo user, LMicItem mic) {
        this.owner = receiver;
        this.user = user;
        this.mic = mic;
    }

    @Override
    public final void run() {
        RoomEventDispatcher.updatePriorities(this.owner, new Class[0]);
        // The same user and mic references reach every listener in turn.
        Iterator iterator = RoomEventDispatcher.getListeners(this.owner).iterator();
        while (iterator.hasNext()) {
            ((RoomEventListener)iterator.next()).onMicAssigned(this.user, this.mic);
        }
    }
}
