/*
 * Delivers queued messages to the message manager's listeners in one batch on the given looper.
 * Any incoming message, whatever its contents, copies the owner's sentMsgs, empties that list and
 * hands the copy to notifyAdded.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

class SeatMessageHandler extends Handler {
    final KRoomMsgManager owner;

    SeatMessageHandler(KRoomMsgManager msgManager, Looper mainLooper) {
        super(mainLooper);
        this.owner = msgManager;
    }

    @Override
    public void handleMessage(Message msg) {
        // The copy is taken first so that clearing the shared list does not also empty the batch
        // the listeners receive.
        ArrayList items = new ArrayList<>(owner.sentMsgs);
        owner.sentMsgs.clear();
        owner.notifyAdded(items);
    }
}
