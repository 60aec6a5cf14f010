package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;

import java.util.ArrayList;

/**
 * Parses the hot radio file off the main thread and posts it as event 6142 (one page, nothing
 * more to load); a good file is cached for the next start.
 */
class RadioListResponseTask implements Runnable {
    final KRoomManager manager;
    final int responseCode;
    final String data;
    final Object type;

    RadioListResponseTask(KRoomManager manager, int responseCode, String data, Object type) {
        this.manager = manager;
        this.responseCode = responseCode;
        this.data = data;
        this.type = type;
    }

    @Override
    public void run() {
        EventBus.BusEvent event = new EventBus.BusEvent(6142);
        event.payload = type;
        if (responseCode == 200) {
            try {
                ArrayList<KRoom> rooms = manager.parseRooms(data, new ArrayList<KRoom>());
                event.showToast = true;
                event.extraB = rooms;
                event.extraC = true;
                if (!rooms.isEmpty()) {
                    CacheStore.put("hot_talk_room_file", data);
                }
            } catch (Exception e) {
                event.parseFailed = true;
            }
        } else {
            event.netInvalid = true;
        }
        EventBus.getDefault().post(event);
    }
}
