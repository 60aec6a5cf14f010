/*
 * Serves the message page's notice boxes and passes on its session list. Each load or remove
 * request runs on ThreadManager's short-task executor. For a load, queryPage reads every stored
 * notice of the current uid for the box's types from the "notice" table and cuts out the page
 * after lastId. A first page (lastId 0) also zeroes the box's unread counts through MessageStore,
 * and the result is posted to every listener through the main handler. The singleton registers
 * with SessionListManager once, hands that manager's callbacks straight to the listeners on
 * whatever thread it calls them, and passes the session requests on to it. A listener gets a
 * posted result only if it is registered when the posted task runs.
 */
package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.database.Cursor;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.db.AppDatabase;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The notice boxes of the message page: the comments (types 101 and 106), new fans (97) and
 * gifts (102) the user got, a page at a time and newest first, as IMEventDispatcher stored them.
 * It also hands on the session list (SessionListManager) to its listeners. Results reach the
 * listeners on the main thread.
 */
public class SessionMessageManager implements SessionListManager.SessionPresenterCallback {

    /**
     * Told about the notices and sessions. Every method does nothing unless the listener needs it.
     */
    public interface SessionMessageListener {
        default void onCommentsLoaded(ArrayList<MessageItem> messages) {
        }

        default void onFansLoaded(ArrayList<MessageItem> messages) {
        }

        default void onGiftsLoaded(ArrayList<MessageItem> messages) {
        }

        /** A page of the notices of one box (loadNotices). */
        default void onNoticesLoaded(int type, ArrayList<MessageItem> messages) {
        }

        default void onCommentRemoved(MessageItem item) {
        }

        default void onGiftRemoved(MessageItem item) {
        }

        default void onMessageRemoved(MessageItem item) {
        }

        default void onMessageDeleted(MessageItem item) {
        }

        default void onMessagesLoaded(ArrayList<MessageItem> messages) {
        }

        default void onHistoryLoaded(ArrayList<MessageItem> messages) {
        }

        default void onMessageStored(MessageItem item) {
        }

        default void onMessageChanged(MessageItem item) {
        }

        default void onMessageAdded(MessageItem item) {
        }

        default void onMessageReceived(MessageItem item) {
        }

        default void onMessageSent(MessageItem item) {
        }

        default void onMessageUpdated(MessageItem item) {
        }

        default void onMessagesAdded(ArrayList<MessageItem> messages) {
        }

        default void onMessagesReceived(ArrayList<MessageItem> messages) {
        }

        default void onMessagesDeleted(ArrayList<MessageItem> messages) {
        }

        default void onMessagesUpdated(ArrayList<MessageItem> messages) {
        }

        default void onSessionChanged(SessionItem session) {
        }

        default void onSessionAdded(SessionItem session) {
        }

        default void onSessionRemoved(SessionItem session) {
        }

        default void onSessionsLoaded(ArrayList<SessionItem> sessions) {
        }

        default void onSessionListLoaded(ArrayList<SessionItem> sessions) {
        }

        default void onSubSessionsLoaded(ArrayList<SessionItem> sessions) {
        }

        default void onSessionsChanged() {
        }

        default void onError() {
        }
    }

    /**
     * The most notices queryPage returns per call; SessionNoticeActivity uses the same 20 to judge
     * that a shorter page was the last one.
     */
    private static final int PAGE_SIZE = 20;
    /**
     * The comment box covers two stored types, so its pages mix both in one time order and its
     * first page marks both read.
     */
    private static final int[] COMMENT_TYPES = {101, 106};
    private static final int[] FANS_TYPES = {97};
    private static final int[] GIFT_TYPES = {102};

    /**
     * Created on the first getInstance call and kept from then on; getInstance is synchronized so
     * two threads can't build two instances.
     */
    private static SessionMessageManager instance;

    private final Context context;
    /**
     * Copy-on-write lets the loops below run while a listener adds or removes itself (as
     * SessionNoticeActivity does in onDestroy) without a ConcurrentModificationException; each
     * loop sees the list as it was when the loop began.
     */
    private final List<SessionMessageListener> listeners = new CopyOnWriteArrayList<>();

    private SessionMessageManager(Context context) {
        // The application context keeps the long-lived singleton from holding on to the Activity
        // that first asked for it.
        this.context = context.getApplicationContext();
        // Registered once and never removed, so the SessionListManager callbacks below reach this
        // manager for its whole life.
        SessionListManager.getInstance(this.context).addCallback(this);
    }

    /**
     * Only the first call's context is used; later calls return the same instance whatever context
     * they pass.
     */
    public static synchronized SessionMessageManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionMessageManager(context);
        }
        return instance;
    }

    public void addListener(SessionMessageListener listener) {
        // Null and already-registered listeners are ignored, so a listener added twice still gets
        // each event once.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(SessionMessageListener listener) {
        listeners.remove(listener);
    }

    /**
     * One listener call, which post applies to each registered listener in turn.
     */
    private interface Notify {
        void to(SessionMessageListener listener);
    }

    private void post(Notify notify) {
        // The listener list is read when the posted task runs, not now, so a listener removed in
        // between is skipped and one added in between is included.
        ThreadManager.getInstance().getMainHandler().post(() -> {
            for (SessionMessageListener listener : listeners) {
                notify.to(listener);
            }
        });
    }

    /**
     * Joins the types with commas for the SQL IN clause: {101, 106} gives "101,106" and {97} gives
     * "97".
     */
    private static String typeList(int[] types) {
        StringBuilder builder = new StringBuilder();
        for (int type : types) {
            builder.append(builder.length() == 0 ? "" : ",").append(type);
        }
        return builder.toString();
    }

    /**
     * The page of notices of the types that comes after the notice lastId (0: the first page).
     */
    private ArrayList<MessageItem> queryPage(int[] types, int lastId) {
        AppDatabase db = AppDatabase.get(context);
        // Every matching notice of the signed-in uid is loaded, newest time first with ties broken
        // by the higher _id; paging is then done in memory.
        ArrayList<MessageItem> all = db.list("notice", MessageItem.class,
                "owner = ? AND type IN (" + typeList(types) + ")",
                AppDatabase.args(HSingApplication.getInstance().getUid()), "time DESC, _id DESC", null);
        ArrayList<MessageItem> page = new ArrayList<>();
        // With lastId 0 items are collected from the start; otherwise items are skipped up to and
        // including the one whose mId is lastId. Example: mIds 9, 7, 5, 3 and lastId 7 give the
        // page 5, 3. If no item has mId lastId the page is empty.
        boolean started = lastId == 0;
        for (MessageItem item : all) {
            if (!started) {
                started = item.mId == lastId;
                continue;
            }
            page.add(item);
            // Stops at PAGE_SIZE items, so a page holds 0 to 20 notices.
            if (page.size() == PAGE_SIZE) {
                break;
            }
        }
        return page;
    }

    /**
     * Marks the notice box read once its first page was shown.
     */
    private void markRead(int type) {
        // Scans every session in MessageStore and zeroes the unread count of each session of this
        // box type that is not already 0, so all matching sessions are cleared, not just the
        // first.
        for (SessionItem item : MessageStore.getInstance(context).getSessionList()) {
            if (item.mType == type && item.mUnReadCount != 0) {
                MessageStore.getInstance(context).setUnreadCount(item.mId, 0);
            }
        }
    }

    public void loadComments(int lastId) {
        ThreadManager.getInstance().executeShort(() -> {
            ArrayList<MessageItem> page = queryPage(COMMENT_TYPES, lastId);
            // Only a first page marks the box read; for the comment box both types are cleared
            // since the box shows both.
            if (lastId == 0) {
                for (int type : COMMENT_TYPES) {
                    markRead(type);
                }
            }
            // Posted after markRead finishes, so listeners see the page only once the unread
            // counts are already zero.
            post(listener -> listener.onCommentsLoaded(page));
        });
    }

    public void loadFans(int lastId) {
        ThreadManager.getInstance().executeShort(() -> {
            ArrayList<MessageItem> page = queryPage(FANS_TYPES, lastId);
            if (lastId == 0) {
                markRead(FANS_TYPES[0]);
            }
            post(listener -> listener.onFansLoaded(page));
        });
    }

    public void loadGifts(int lastId) {
        ThreadManager.getInstance().executeShort(() -> {
            ArrayList<MessageItem> page = queryPage(GIFT_TYPES, lastId);
            if (lastId == 0) {
                markRead(GIFT_TYPES[0]);
            }
            post(listener -> listener.onGiftsLoaded(page));
        });
    }

    /**
     * Removes a stored notice (the one with the item's type and id).
     */
    private void removeNotice(MessageItem item) {
        // Every row of this uid and the item's type is scanned and its JSON "data" column parsed,
        // because the match on mId and mTime is made on the parsed object.
        AppDatabase db = AppDatabase.get(context);
        try (Cursor cursor = db.getReadableDatabase().query("notice", new String[]{"_id", "data"},
                "owner = ? AND type = ?", AppDatabase.args(HSingApplication.getInstance().getUid(), item.mType),
                null, null, null)) {
            while (cursor.moveToNext()) {
                MessageItem stored = db.gson.fromJson(cursor.getString(1), MessageItem.class);
                // A row is deleted only when both mId and mTime equal the item's; every row that
                // matches is deleted, so duplicates go too.
                if (stored.mId == item.mId && stored.mTime == item.mTime) {
                    db.delete("notice", "_id = ?", AppDatabase.args(cursor.getLong(0)));
                }
            }
        }
    }

    /**
     * Each listener gets onCommentRemoved, onMessageRemoved and onMessageDeleted, in that order,
     * in one main-thread task after the rows are gone.
     */
    public void deleteMessage(MessageItem item) {
        ThreadManager.getInstance().executeShort(() -> {
            removeNotice(item);
            post(listener -> {
                listener.onCommentRemoved(item);
                listener.onMessageRemoved(item);
                listener.onMessageDeleted(item);
            });
        });
    }

    /**
     * The page of the notice box type (96 chorus, 103 likes, ...) after the notice lastId (0: the
     * first page, which also marks the box read); it reaches onNoticesLoaded.
     */
    public void loadNotices(int type, int lastId) {
        ThreadManager.getInstance().executeShort(() -> {
            ArrayList<MessageItem> page = queryPage(new int[]{type}, lastId);
            if (lastId == 0) {
                markRead(type);
            }
            post(listener -> listener.onNoticesLoaded(type, page));
        });
    }

    /**
     * Listeners get onMessageRemoved then onMessageDeleted; SessionNoticeActivity drops its row on
     * onMessageRemoved.
     */
    public void removeNoticeMessage(MessageItem item) {
        ThreadManager.getInstance().executeShort(() -> {
            removeNotice(item);
            post(listener -> {
                listener.onMessageRemoved(item);
                listener.onMessageDeleted(item);
            });
        });
    }

    /**
     * Same deletion and callbacks as removeNoticeMessage.
     */
    public void removeFansMessage(MessageItem item) {
        ThreadManager.getInstance().executeShort(() -> {
            removeNotice(item);
            post(listener -> {
                listener.onMessageRemoved(item);
                listener.onMessageDeleted(item);
            });
        });
    }

    /**
     * Listeners get onGiftRemoved and onMessageDeleted but not onMessageRemoved, so a listener
     * that reacts only to onMessageRemoved keeps the row.
     */
    public void removeGiftMessage(MessageItem item) {
        ThreadManager.getInstance().executeShort(() -> {
            removeNotice(item);
            post(listener -> {
                listener.onGiftRemoved(item);
                listener.onMessageDeleted(item);
            });
        });
    }

    /**
     * These requests go straight to SessionListManager on the calling thread; their results come
     * back through the callbacks below.
     */
    public void refreshSessions() {
        SessionListManager.getInstance(context).loadSessions();
    }

    public void refreshSubSessions() {
        SessionListManager.getInstance(context).loadSubSessions();
    }

    public void refreshUnreadCounts() {
        SessionListManager.getInstance(context).syncSessions();
    }

    public void deleteSession(int sessionType, SessionItem session) {
        SessionListManager.getInstance(context).deleteSession(sessionType, session);
    }

    public void loadUserInfos(ArrayList<Integer> uids) {
        SessionListManager.getInstance(context).requestUserInfos(uids);
    }

    /**
     * The SessionListManager callbacks are passed on without post, on the thread that calls them.
     * Here each listener gets its own shallow copy for onSessionsLoaded, the shared list for
     * onSessionListLoaded, then onSessionsChanged.
     */
    @Override
    public void onSessionsLoaded(ArrayList<SessionItem> sessions) {
        for (SessionMessageListener listener : listeners) {
            listener.onSessionsLoaded(new ArrayList<>(sessions));
            listener.onSessionListLoaded(sessions);
            listener.onSessionsChanged();
        }
    }

    @Override
    public void onSessionsUpdated(ArrayList<SessionItem> subSessions) {
        for (SessionMessageListener listener : listeners) {
            listener.onSubSessionsLoaded(subSessions);
        }
    }

    @Override
    public void onSessionAdded(SessionItem session) {
        for (SessionMessageListener listener : listeners) {
            listener.onSessionAdded(session);
        }
    }

    @Override
    public void onSessionItemChanged(SessionItem session) {
        for (SessionMessageListener listener : listeners) {
            listener.onSessionChanged(session);
        }
    }

    @Override
    public void onSessionRemoved(SessionItem session) {
        for (SessionMessageListener listener : listeners) {
            listener.onSessionRemoved(session);
        }
    }

    /**
     * A general data change reaches only onSessionsChanged; no list is passed.
     */
    @Override
    public void onDataChanged() {
        for (SessionMessageListener listener : listeners) {
            listener.onSessionsChanged();
        }
    }
}
