package com.quavovo.hsing.adapter;

import android.content.Context;
import android.os.Bundle;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.LogUtil;

/**
 * Enters a room from a list: the room goes out on the bus as event 6601 (extraA holds the room
 * under "extra_kroom_info" and its id and name), which the main screen turns into the room page.
 */
public final class KRoomController {
    private static final String TAG = "KRoomController";

    private KRoomController() {
    }

    /**
     * @param fromNotify whether the entry counts as coming from a notification
     * @param from       who asked, for the log
     */
    public static void jumpToRoom(KRoom room, Context context, boolean fromNotify, String from) {
        if (room == null) {
            return;
        }
        LogUtil.info(TAG, "jumpToRoom " + room.getRid() + " from " + from);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_kroom_info", room);
        bundle.putInt("extra_kroom_id", room.getRid());
        bundle.putString("extra_kroom_name", room.getRname());
        bundle.putBoolean("extra_kroom_notify", fromNotify);
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.extraA = bundle;
        EventBus.getDefault().post(event);
    }
}
