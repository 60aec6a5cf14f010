/*
 * Loads a cached room list for one position on whatever thread runs it, parses it through the
 * owning KRoomManager and posts bus event 6141 with the position as payload and the list in
 * extraB. Position R.id.ktv_recom and position 2 read fixed cache names, and any other position
 * reads a suffixed name, e.g. 5 reads "hot_ktv_recom_file_5". Position 2 uses parseRoomList and
 * all others use parseKtvRooms.
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.event.EventBus;

import java.util.ArrayList;

class HotListLoader implements Runnable {
    final KRoomManager owner;
    final int position;

    HotListLoader(KRoomManager owner, int position) {
        this.owner = owner;
        this.position = position;
    }


    @Override
    public void run() {
        String cached;
        ArrayList rooms;
        if (this.position == R.id.ktv_recom) {
            cached = CacheStore.read("hot_ktv_recom_file");
        } else if (this.position == 2) {
            cached = CacheStore.read("hot_talk_room_file");
        } else {
            cached = CacheStore.read("hot_ktv_recom_file_" + this.position);
        }

        // rooms stays null when the cache is empty, so listeners get null rather than an empty
        // list; if parsing throws, the list with whatever was added before the failure is still
        // posted.
        rooms = null;
        if (!TextUtils.isEmpty(cached)) {
            try {
                rooms = new ArrayList();

                if (this.position == 2) {
                    this.owner.parseRoomList(cached, rooms);
                } else {
                    this.owner.parseKtvRooms(cached, rooms);
                }

                if (rooms.isEmpty()) {
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        EventBus.BusEvent event = new EventBus.BusEvent(6141);
        event.payload = this.position;
        event.extraB = rooms;

        EventBus.getDefault().post(event);
    }
}
