/*
 * Carries a code, a user, a second int and a JSON object, and when run passes them to
 * onUserSeatChanged on each listener from the dispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class IntUserIntJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final LRoomUserInfo user;
    final int value;
    final JSONObject json;

    /**
     * code and value are both ints; they reach the listener in this order, so swapping them would
     * compile silently.
     */
    IntUserIntJsonNotifier(RoomEventDispatcher dispatcher, int code, LRoomUserInfo user, int value, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.user = user;
        this.value = value;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs before getListeners so the walk reflects it.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserSeatChanged(this.code, this.user, this.value, this.json);
        }
    }
}
