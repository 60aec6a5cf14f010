package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;

import java.util.ArrayList;

/**
 * Parses a page of the KTV hall list off the main thread and posts it as event 6142: payload
 * the list type, extraB the rooms, extraC whether the server has no more. A good reply is
 * also cached for the next start (see HotListLoader).
 */
class KtvListResponseTask implements Runnable {
    final KRoomManager manager;
    final Object type;
    final int responseCode;
    final String data;

    KtvListResponseTask(KRoomManager manager, Object type, int responseCode, String data) {
        this.manager = manager;
        this.type = type;
        this.responseCode = responseCode;
        this.data = data;
    }

    @Override
    public void run() {
        EventBus.BusEvent event = new EventBus.BusEvent(6142);
        event.payload = type;
        if (responseCode == 200) {
            try {
                ArrayList<KRoom> rooms = new ArrayList<>();
                boolean finished = manager.parseKtvRooms(data, rooms);
                event.showToast = true;
                event.extraB = rooms;
                event.extraC = finished;
                if (!rooms.isEmpty()) {
                    int listType = (Integer) type;
                    CacheStore.put(listType == R.id.ktv_recom ? "hot_ktv_recom_file" : "hot_ktv_recom_file_" + listType, data);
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
