/*
 * Runnable that passes a text, two users and JSON metadata to onNamedInteraction on each listener
 * from the RoomEventDispatcher. The values are fixed at construction.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserPairStringNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final String text;
    final LRoomUserInfo userInfo;
    final LRoomUserInfo targetInfo;
    final JSONObject params;

    /**
     * Here the text comes before the two users, unlike UserPairNotifyTask, where the message
     * follows the users and an int.
     */
    UserPairStringNotifyTask(RoomEventDispatcher dispatcher, String letter, LRoomUserInfo first, LRoomUserInfo second, JSONObject metadata) {
        eventDispatcher = dispatcher;
        text = letter;
        userInfo = first;
        targetInfo = second;
        params = metadata;
    }

    @Override
    public void run() {
        // The dispatcher's priority update runs first on every run, before listeners are fetched.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onNamedInteraction(text, userInfo, targetInfo, params);
        }
    }
}
