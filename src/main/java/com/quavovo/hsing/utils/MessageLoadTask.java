/*
 * Loads one page of up to 20 stored messages with a peer, starting from a cursor, and posts them
 * on the event bus as a list ready to show. run queries the database, rebuilds the page in the
 * query's order with view-type-6 time rows inserted, and sends the next cursor along with it; an
 * empty page sets showDialog instead. The optional half-second pause comes after the query and
 * before the post.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.MessageDatabase;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.IMMessage;

import java.util.ArrayList;

final class MessageLoadTask implements Runnable {
    final long cursor;
    final int peerId;
    final int type;
    final boolean withDelay;

    MessageLoadTask(int type, int peerId, long cursor, boolean withDelay) {
        this.type = type;
        this.peerId = peerId;
        this.cursor = cursor;
        this.withDelay = withDelay;
    }

    @Override
    public void run() {
        EventBus.BusEvent event = new EventBus.BusEvent(this.type);
        event.payload = this.peerId;
        ArrayList<IMMessage> msgs = new ArrayList<>();
        long nextCursor = MessageDatabase.getInstance(HSingApplication.getInstance()).queryMessages(0, this.peerId, 20, this.cursor, msgs);
        ArrayList<IMMessage> result = new ArrayList<>();
        if (msgs.size() > 0) {
            // Walking backwards while inserting at the front keeps msgs' order, and result.get(0)
            // is always the message just after the current one. Example: timestamps 0 and 700000
            // give [msg0, row(700000), msg1] before the head row is added.
            int i = msgs.size() - 1;
            while (i >= 0) {
                IMMessage imMessage = msgs.get(i);
                imMessage.setItemViewType();
                // 相邻消息间隔达到十分钟时插入时间条
                if (result.size() > 0 && result.get(0).timestamp - imMessage.timestamp >= 600000) {
                    IMMessage centerMsg = new IMMessage();
                    centerMsg.mItemViewType = 6;
                    centerMsg.body = TimeFormatUtils.formatSmartDateShortYear(HSingApplication.getInstance(), result.get(0).timestamp);
                    result.add(0, centerMsg);
                }
                result.add(0, imMessage);
                i--;
            }
            // A non-empty page always starts with a time row carrying its earliest message's
            // timestamp.
            IMMessage centerMsg = new IMMessage();
            centerMsg.mItemViewType = 6;
            centerMsg.body = TimeFormatUtils.formatSmartDateShortYear(HSingApplication.getInstance(), result.get(0).timestamp);
            result.add(0, centerMsg);
            event.showToast = true;
            event.extraB = result;
            event.extraC = nextCursor;
        } else {
            event.showDialog = true;
        }
        if (this.withDelay) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(event);
    }
}
