/*
 * Carries an ArrayList and a JSON object, and when run passes both to onRedPacketListReceived on
 * every listener the dispatcher returns.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

final class ListJsonBNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final ArrayList list;
    final JSONObject json;

    ListJsonBNotifier(RoomEventDispatcher dispatcher, ArrayList list, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.list = list;
        this.json = json;
    }

    @Override
    public final void run() {
        // Priorities are updated before the listener list is fetched, so the walk below sees that
        // update.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next()).onRedPacketListReceived(this.list, this.json);
        }
    }
}
