/*
 * Runnable that sends an int type and a text message to onTextNotice on each listener from the
 * RoomEventDispatcher, after first running the dispatcher's priority update.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.event.RoomEventListener;

import java.util.Iterator;

final class NotifyStringTask implements Runnable {
    final RoomEventDispatcher eventDispatcher;
    final int type;
    final String letter;

    NotifyStringTask(RoomEventDispatcher dispatcher, int eventType, String message) {
        eventDispatcher = dispatcher;
        type = eventType;
        letter = message;
    }

    @Override
    public void run() {
        RoomEventDispatcher.updatePriorities(eventDispatcher, new Class[0]);
        Iterator<RoomEventListener> listenerIterator = RoomEventDispatcher.getListeners(eventDispatcher).iterator();
        while (listenerIterator.hasNext()) {
            // The message is passed on as given, with no null check here.
            listenerIterator.next().onTextNotice(type, letter);
        }
    }
}
