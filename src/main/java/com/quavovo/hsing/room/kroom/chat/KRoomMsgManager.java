/*
 * Gathers room chat messages and passes them to registered listeners. addMessage strips a few
 * invisible characters, then handles items by subtype: subtype 5 gifts are merged into an earlier
 * pending gift from the same sender and session, subtypes 5 and 9 go at once to onItemNotified,
 * and the rest are appended to history and sentMsgs. start clears all state and sets up two
 * timers: one sends an empty message every 500 ms to a main-looper handler built with this
 * manager, and another runs every 3 s to send queued session texts a second time once they are at
 * least 3 s old. stop cancels both timers and clears everything, so session messages are queued
 * only between start and stop.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.kroom.KRoomPresenter;
import com.quavovo.hsing.model.KRoomSessionItem;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.utils.BoundedList;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.NetworkUtils;
import com.quavovo.hsing.views.AppToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 消息管理类
 */
public class KRoomMsgManager {

    /**
     * A HashSet, so a listener added twice is notified once, and the order of notification is not
     * defined.
     */
    private final Set<MsgListener> listeners = new HashSet<>();
    /**
     * Gift items kept so that later gifts can merge into them; emptied only by start, stop and
     * clearAll.
     */
    private final ArrayList<MsgItem> pendingMsgs = new ArrayList<>();
    /**
     * Package-private; addListener, start, stop and clearAll empty it.
     */
    final ArrayList<MsgItem> sentMsgs = new ArrayList<>();
    private final BoundedList<MsgItem> history = new BoundedList<>();
    /**
     * Shared with SessionFlushTask on the timer thread and always locked on the list itself.
     */
    private final ArrayList<KRoomSessionItem> sessionItems = new ArrayList<>();
    private final Handler handler = new SeatMessageHandler(this, Looper.getMainLooper());
    private Timer sessionTimer;
    private Timer tickTimer;
    private HandlerTickTask tickTask;
    private SessionFlushTask sessionTask;

    public void start() {
        handler.removeCallbacksAndMessages(null);
        synchronized (sessionItems) {
            sessionItems.clear();
        }
        pendingMsgs.clear();
        sentMsgs.clear();
        history.clear();
        // The limit is applied on each start, after the clear.
        history.setMaxSize(101);
        // Timers and tasks are created only when null, so calling start twice keeps the running
        // ones.
        if (sessionTask == null) sessionTask = new SessionFlushTask(sessionItems);
        if (sessionTimer == null) {
            sessionTimer = new Timer();
            // The first flush runs immediately, and later ones every 3000 ms.
            sessionTimer.schedule(sessionTask, 0, 3000);
        }
        if (tickTask == null) {
            tickTask = new HandlerTickTask(handler);
        }
        if (tickTimer == null) {
            tickTimer = new Timer();
            tickTimer.schedule(tickTask, 500, 500);
        }
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
        synchronized (sessionItems) {
            sessionItems.clear();
        }
        history.clear();
        pendingMsgs.clear();
        sentMsgs.clear();
        // Both timers and tasks are nulled because a cancelled Timer or TimerTask cannot be
        // scheduled again, which makes the next start build new ones.
        if (sessionTimer != null) {
            sessionTimer.cancel();
            sessionTimer = null;
        }
        if (sessionTask != null) {
            sessionTask.cancel();
            sessionTask = null;
        }
        if (tickTimer != null) {
            tickTimer.cancel();
            tickTimer = null;
        }
        if (tickTask != null) {
            tickTask.cancel();
            tickTask = null;
        }
    }

    // Lets the handler deliver the queued messages to the listeners.
    static void dispatchAdded(KRoomMsgManager manager, List<MsgItem> msgList) {
        manager.notifyAdded(msgList);
    }

    public void sendMessage(KRoomUserInfo first, String msg, String sessionId) {
        KRoomUserInfo myInfo = JNI.pack.RoomFacade.getUserInfo(JNI.pack.RoomFacade.getMyUid());
        if (myInfo == null) {
            return;
        }
        // Role 2000 gets the you_ban_to_post toast and nothing is sent.
        if (myInfo.getRole() == 2000) {
            AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.you_ban_to_post));
            return;
        }
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            AppToast.showText(HSingApplication.getContext(), ResourceHelper.getInstance().getString(R.string.net_is_invalid_tip));
            return;
        }
        // Collapses runs of line breaks into single spaces and trims, e.g. "a\r\nb\n\nc" becomes
        // "a b c".
        msg = msg.replaceAll("\r\n+", " ")
                .replaceAll("\r+", " ")
                .replaceAll("\n+", " ")
                .trim();
        // 0 is sent when there is no target user.
        int uid = 0;
        if (first != null) {
            uid = first.getUid();
        }
        JNI.pack.RoomFacade.sendText(uid, msg, sessionId);
        // Without a session id the text is echoed locally as subtype 0; with one, it is queued
        // instead and sent again by the flush task about 3 s later, unless cancelSession removes
        // it or start has not created the task.
        if (TextUtils.isEmpty(sessionId)) {
            MsgItem item = new MsgItem(myInfo, first, msg, 0);
            addMessage(item);
        } else {
            KRoomSessionItem item = new KRoomSessionItem(sessionId, System.currentTimeMillis(),
                    uid, msg);
            if (sessionTask != null) sessionTask.addItem(item);
        }

        KRoomPresenter.getInstance().onChatSent();
    }

    /**
     * Searches newest first and merges only when the gift session is non-empty and not "1" and the
     * sender uid matches; on a match the earlier item's count goes up, its text is rebuilt from
     * send_gift_to, and the new item is dropped.
     */
    private MsgItem mergeGift(MsgItem item) {
        if (!TextUtils.isEmpty(item.giftSession) && !"1".equals(item.giftSession)) {
            for (int i = pendingMsgs.size() - 1; i >= 0; i--) {
                MsgItem item2 = pendingMsgs.get(i);
                if (item2.subType == 5) {
                    String session2 = item2.giftSession;
                    int uid2 = item2.fromUser.getUid();
                    if (item.giftSession.equals(session2)
                            && item.fromUser.getUid() == uid2) {
                        item2.giftNum++;
                        item2.content = String.format(Locale.US,
                                ResourceHelper.getInstance().getString(R.string.send_gift_to),
                                item.fromUser.getName(), item.toUser.getName(), item.giftName,
                                item2.giftNum);
                        return item2;
                    }
                }
            }
        }
        pendingMsgs.add(item);
        return item;
    }

    private void notifyItemListeners(final MsgItem item) {
        for (final MsgListener listener : listeners) {
            listener.onItemNotified(item);
        }
    }

    public void addMessage(MsgItem item) {
        if (item.content != null) {
            // Removes U+200E, U+202E, U+3000 and U+2003 from the text.
            item.content = item.content.replaceAll("\\u200E", "")
                    .replaceAll("\\u202E", "")
                    .replaceAll("\\u3000", "")
                    .replaceAll("\\u2003", "");
        }
        boolean addToSent = true;
        switch (item.getSubType()) {
            case 9:
                addToSent = false;
                break;
            case 5:
                item = mergeGift(item);
                addToSent = false;
                break;
            case 6:
                // A subtype 6 item with empty text is dropped entirely, before any list or
                // listener sees it.
                if (TextUtils.isEmpty(item.content)) return;
                break;
        }
        if (addToSent) {
            history.add(item);
            sentMsgs.add(item);
        } else {
            // For a merged gift this passes the earlier item with its updated count, not the new
            // one.
            notifyItemListeners(item);
        }
    }

    void notifyAdded(List<MsgItem> msgList) {
        // An empty batch notifies no one.
        if (msgList.size() == 0) return;
        for (MsgListener l : listeners) {
            l.onItemsAdded(msgList);
        }
    }

    private void notifyRemoved(List<MsgItem> msgList) {
        for (MsgListener l : listeners) {
            l.onItemsRemoved(msgList);
        }
    }

    public void addListener(MsgListener listener) {
        // Clears the queued batch, then sends the whole history through onItemsRemoved to every
        // listener, the new one included.
        sentMsgs.clear();
        listeners.add(listener);
        notifyRemoved(history);
    }

    public void removeListener(MsgListener l) {
        listeners.remove(l);
    }

    public void cancelSession(String sessionId) {
        // Removes only the first queued item that has this session id.
        if (sessionTask != null) sessionTask.cancelBySession(sessionId);
    }

    public void clearAll() {
        // Leaves sessionItems and the timers untouched.
        sentMsgs.clear();
        history.clear();
        pendingMsgs.clear();
    }


    public interface MsgListener {
        void onItemsAdded(List<MsgItem> list);

        void onItemsRemoved(List<MsgItem> list);

        void onItemNotified(MsgItem item);
    }

    private static class SessionFlushTask extends TimerTask {
        private final ArrayList<KRoomSessionItem> items;

        public SessionFlushTask(ArrayList<KRoomSessionItem> items) {
            super();
            this.items = items;
        }

        public void addItem(KRoomSessionItem item) {
            synchronized (items) {
                items.add(item);
            }
        }

        @Override
        public void run() {
            ArrayList<KRoomSessionItem> snapshot;
            synchronized (items) {
                // The clone lets sendText run outside the lock and keeps addItem on other threads
                // from changing the list while it is being iterated.
                snapshot = (ArrayList<KRoomSessionItem>) items.clone();
            }
            for (KRoomSessionItem item : snapshot) {
                // Example: an item queued at time t is sent by the first run at or after t + 3000;
                // a run at t + 2999 leaves it for the next run 3 s later.
                if (System.currentTimeMillis() - item.getTime() >= 3000L) {
                    JNI.pack.RoomFacade.sendText(item.getRepeatUid(), item.getContent(),
                            item.getSessionId());
                    synchronized (items) {
                        items.remove(item);
                    }
                }
            }
        }

        public void cancelBySession(String sessionId) {
            synchronized (items) {
                for (KRoomSessionItem item : items) {
                    if (item.getSessionId().equals(sessionId)) {
                        items.remove(item);
                        // Breaks straight after the removal so that the for-each does not continue
                        // over the changed list.
                        break;
                    }
                }
            }
        }
    }

    private static class HandlerTickTask extends TimerTask {
        private final Handler handler;

        public HandlerTickTask(Handler handler) {
            this.handler = handler;
        }

        @Override
        public void run() {
            // Sends message 0, first 500 ms after scheduling and then every 500 ms.
            handler.sendEmptyMessage(0);
        }
    }
}
