/*
 * Runnable that passes two users, an int, a message and JSON metadata to onInteractionReceived on
 * each listener from the RoomEventDispatcher. All five values are captured at construction.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

import org.json.JSONObject;

final class UserPairNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final LRoomUserInfo userInfo;
    final LRoomUserInfo targetInfo;
    final int extra;
    final String letter;
    final JSONObject params;

    /**
     * The constructor and the listener call take the arguments in the same order: first user,
     * second user, int, message, metadata.
     */
    UserPairNotifyTask(RoomEventDispatcher dispatcher, LRoomUserInfo first, LRoomUserInfo second, int count, String message, JSONObject metadata) {
        eventDispatcher = dispatcher;
        userInfo = first;
        targetInfo = second;
        extra = count;
        letter = message;
        params = metadata;
    }

    @Override
    public void run() {
        // The dispatcher's priority update runs first on every run, and only then are the
        // listeners fetched.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onInteractionReceived(userInfo, targetInfo, extra, letter, params);
        }
    }
}
