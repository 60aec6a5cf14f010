/*
 * Carries five ints and a JSON object, and when run passes them to onScoreUpdated on every
 * listener from the dispatcher. The values are fixed in final fields at construction.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

import org.json.JSONObject;

final class SixParamNotifier implements Runnable {
    final RoomEventDispatcher dispatcher;
    final int type;
    final int code;
    final int count;
    final int index;
    final int flags;
    final JSONObject json;

    /**
     * All five ints reach the listener in this order (type, code, count, index, flags), so a swap
     * would compile silently.
     */
    SixParamNotifier(RoomEventDispatcher dispatcher, int type, int code, int count, int index, int flags, JSONObject json) {
        super();
        this.dispatcher = dispatcher;
        this.type = type;
        this.code = code;
        this.count = count;
        this.index = index;
        this.flags = flags;
        this.json = json;
    }

    @Override
    public final void run() {
        // updatePriorities runs before getListeners so the loop sees its result.
        RoomEventDispatcher.updatePriorities(this.dispatcher, new Class[0]);
        Iterator iterator = RoomEventDispatcher.getListeners(this.dispatcher).iterator();
        while(iterator.hasNext()) {
            ((RoomEventListener) iterator.next())
                    .onScoreUpdated(this.type, this.code, this.count, this.index, this.flags, this.json);
        }
    }
}
