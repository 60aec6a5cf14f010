/*
 * Runnable that passes a user, an int sequence and a mic item to onMicChanged on each listener the
 * RoomEventDispatcher returns. The fields are final and set once, so the same values reach every
 * listener.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;

import java.util.Iterator;

final class MicItemNotifyTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final LRoomUserInfo userInfo;
    final int sequence;
    final LMicItem micItem;

    MicItemNotifyTask(RoomEventDispatcher dispatcher, LRoomUserInfo item, int order, LMicItem mic) {
        eventDispatcher = dispatcher;
        userInfo = item;
        sequence = order;
        micItem = mic;
    }

    @Override
    public void run() {
        // The dispatcher's priority update runs first on every run, so the listener collection is
        // read only after it.
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            listenerIterator.next().onMicChanged(userInfo, sequence, micItem);
        }
    }
}
