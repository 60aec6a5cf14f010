/*
 * Runnable that forwards an int type, a message, a red packet and JSON metadata to
 * onRedPacketNotice on each listener from the RoomEventDispatcher.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.Iterator;

import org.json.JSONObject;

final class RedPacketEventNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final int type;
    final LiveRoomRedPacket redPacket;
    final String letter;
    final JSONObject params;

    /**
     * The constructor takes the message before the red packet, and onRedPacketNotice receives them
     * in that same order, type then message, packet and metadata.
     */
    RedPacketEventNotifyTask(RoomEventDispatcher dispatcher, int eventType, String message, LiveRoomRedPacket item, JSONObject metadata) {
        eventDispatcher = dispatcher;
        type = eventType;
        letter = message;
        redPacket = item;
        params = metadata;
    }

    @Override
    public void run() {
        // The priority update comes first, and only then are the listeners iterated.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onRedPacketNotice(type, letter, redPacket, params);
        }
    }
}
