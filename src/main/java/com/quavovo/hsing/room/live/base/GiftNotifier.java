/*
 * Captures a gift event (the gift, two users, a count, a list and a JSON object) when built, and
 * when run delivers it to each registered RoomEventListener through onGiftSent. The values are
 * kept in final fields so run() needs no arguments and passes exactly what the constructor
 * received.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

final class GiftNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final LGiftInfo gift;
    final LRoomUserInfo user;
    final LRoomUserInfo otherUser;
    final int count;
    final List list;
    final JSONObject json;

    GiftNotifier(RoomEventDispatcher dispatcher, LGiftInfo gift, LRoomUserInfo user, LRoomUserInfo otherUser, int count, List list, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.gift = gift;
        this.user = user;
        this.otherUser = otherUser;
        this.count = count;
        this.list = list;
        this.json = json;
    }

    @Override
    public final void run() {
        // Priorities are updated before getListeners is read, so the loop below sees the listener
        // list in its updated state; an empty Class array passes no types.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onGiftSent(this.gift, this.user, this.otherUser, this.count, this.list, this.json);
        }
    }
}
