/*
 * As a Runnable, turns a hot talk room reply into event 6142. On status 200 it replaces the
 * "hot_talk_room_file" cache with the content and has the owner parse rooms into a new list. It
 * then always posts the event with the tag, that list (null on other statuses) and extraC set
 * true.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;

import java.util.ArrayList;

class HotTalkRoomTask implements Runnable {
    final KRoomManager owner;

    HotTalkRoomTask(KRoomManager owner, int code, String content, Object tag) {
        this.owner = owner;
        this.code = code;
        this.content = content;
        this.tag = tag;
    }

    final Object tag;
    final String content;
    final int code;

    @Override
    public void run() {
        EventBus.BusEvent event = new EventBus.BusEvent(6142);
        ArrayList rooms = null;
        if (code == 200) {
            try {
                CacheStore.clearCache("hot_talk_room_file");
                rooms = new ArrayList<>();
                owner.parseRooms(content, rooms);
                event.showToast = true;
                CacheStore.saveCache("hot_talk_room_file", content);
                CacheStore.closeCache("hot_talk_room_file");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        event.payload = tag;
        event.extraB = rooms;
        event.extraC = true;
        EventBus.getDefault().post(event);
    }
}
