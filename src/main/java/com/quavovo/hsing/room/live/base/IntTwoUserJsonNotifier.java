/*
 * Carries a code, two users and a JSON object, and when run passes them to onUserPairChanged on
 * every listener the dispatcher returns. The user comes before otherUser, in the same order as the
 * constructor.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class IntTwoUserJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int code;
    final LRoomUserInfo user;
    final LRoomUserInfo otherUser;
    final JSONObject json;

    IntTwoUserJsonNotifier(RoomEventDispatcher dispatcher, int code, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.code = code;
        this.user = user;
        this.otherUser = otherUser;
        this.json = json;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is read, so the loop works on the
        // updated state.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onUserPairChanged(this.code, this.user, this.otherUser, this.json);
        }
    }
}
