/*
 * Carries a user and two mic items, and when run passes them to onMicSwapped on each listener from
 * the dispatcher. The mic goes before otherMic, matching the constructor order.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

final class UserMicNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LRoomUserInfo user;
    final LMicItem mic;
    final LMicItem otherMic;

    UserMicNotifier(RoomEventDispatcher dispatcher, LRoomUserInfo user, LMicItem mic, LMicItem otherMic) {
        super();
        this.dispatcher = dispatcher;
        this.user = user;
        this.mic = mic;
        this.otherMic = otherMic;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onMicSwapped(this.user, this.mic, this.otherMic);
        }
    }
}
