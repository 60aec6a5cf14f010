/*
 * Runnable that delivers a red-packet list and its JSON metadata to onRedPacketsChanged on each
 * listener the RoomEventDispatcher returns. Its arguments are captured at construction. When run,
 * it first calls the dispatcher's priority update and then walks the listener collection.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

final class ListNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final ArrayList redPackets;
    final JSONObject params;

    ListNotifyTask(RoomEventDispatcher dispatcher, ArrayList packets, JSONObject metadata) {
        eventDispatcher = dispatcher;
        redPackets = packets;
        params = metadata;
    }

    @Override
    public void run() {
        // Runs on every run with an empty class array, before the listener collection is fetched.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onRedPacketsChanged(redPackets, params);
        }
    }
}
