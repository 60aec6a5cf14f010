/*
 * Carries two ints, two users and a JSON object, and when run passes them to onPkStarted on every
 * listener the dispatcher returns. All values are fixed at construction in final fields.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class IntIntTwoUserJsonNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int type;
    final int code;
    final LRoomUserInfo user;
    final LRoomUserInfo otherUser;
    final JSONObject json;

    /**
     * Argument order matches onPkStarted's parameters; swapping type and code would still compile,
     * since both are ints.
     */
    IntIntTwoUserJsonNotifier(RoomEventDispatcher dispatcher, int type, int code, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.type = type;
        this.code = code;
        this.user = user;
        this.otherUser = otherUser;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs before getListeners so the loop works on the list after that
        // update.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next())
                    .onPkStarted(this.type, this.code, this.user, this.otherUser, this.json);
        }
    }
}
