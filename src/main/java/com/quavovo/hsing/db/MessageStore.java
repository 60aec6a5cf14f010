package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.ui.session.SessionListManager;

import java.util.ArrayList;

/**
 * The message list of the logged-in user: one session per chat partner or notice box, with its
 * last message and unread count, newest first. Changes make the session list reload.
 */
public class MessageStore {
    private static MessageStore instance;
    private final Context context;
    private final AppDatabase db;

    private MessageStore(Context context) {
        this.context = context.getApplicationContext();
        db = AppDatabase.get(context);
    }

    public static synchronized MessageStore getInstance(Context context) {
        if (instance == null) {
            instance = new MessageStore(context);
        }
        return instance;
    }

    private static int owner() {
        return HSingApplication.getInstance().getUid();
    }

    private ContentValues values(SessionItem item) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("type", item.mType);
        values.put("uid", item.mUid);
        values.put("time", item.mTime);
        values.put("unread", item.mUnReadCount);
        values.put("data", db.json(item));
        return values;
    }

    public ArrayList<SessionItem> getSessionList() {
        return db.list("session", SessionItem.class, "owner = ?", AppDatabase.args(owner()), "time DESC", null);
    }

    public ArrayList<SessionItem> getSessions() {
        return getSessionList();
    }

    private SessionItem getSession(int sessionId) {
        return db.first("session", SessionItem.class, "owner = ? AND _id = ?", AppDatabase.args(owner(), sessionId), null);
    }

    /** Adds the session, or stores its new state under its id. */
    public synchronized int saveSession(SessionItem item) {
        if (item.mId > 0 && getSession(item.mId) != null) {
            db.update("session", values(item), "_id = ?", AppDatabase.args(item.mId));
        } else {
            item.mId = (int) db.insert("session", values(item));
            db.update("session", values(item), "_id = ?", AppDatabase.args(item.mId));
        }
        return item.mId;
    }

    /** The id of the session with uid; with create, a new empty one when there is none (0 otherwise). */
    public synchronized int getSessionId(int uid, boolean create) {
        SessionItem item = db.first("session", SessionItem.class, "owner = ? AND uid = ?", AppDatabase.args(owner(), uid), "time DESC");
        if (item != null) {
            return item.mId;
        }
        if (!create) {
            return 0;
        }
        item = new SessionItem();
        item.mUid = uid;
        item.mTime = System.currentTimeMillis();
        return saveSession(item);
    }

    /** Sets the session's unread count; a chat set to none was read, and so are its messages. */
    public synchronized void setUnreadCount(int sessionId, int count) {
        SessionItem item = getSession(sessionId);
        if (item != null) {
            item.mUnReadCount = count;
            saveSession(item);
            if (count == 0 && !SessionListManager.isBox(item.mType) && item.mUid != 0) {
                MessageDatabase.getInstance(context).markConversationRead(item.mUid);
            }
            notifyMessagesChanged();
        }
    }

    public void updateUnread(int sessionId, int count) {
        setUnreadCount(sessionId, count);
    }

    public void markRead(int sessionId, int count) {
        setUnreadCount(sessionId, count);
    }

    /** Unread messages over all sessions. */
    public int getUnreadCount() {
        int total = 0;
        for (SessionItem item : getSessionList()) {
            total += item.mUnReadCount;
        }
        return total;
    }

    /**
     * After messages of a chat were deleted: the session shows the chat's last remaining message,
     * or goes when none is left.
     */
    public synchronized void refreshSession(int uidOrSessionId) {
        SessionItem item = getSession(uidOrSessionId);
        if (item == null) {
            item = db.first("session", SessionItem.class, "owner = ? AND uid = ?", AppDatabase.args(owner(), uidOrSessionId), "time DESC");
        }
        if (item != null && item.mUid != 0) {
            ArrayList<IMMessage> last = db.list("message", IMMessage.class, "owner = ? AND peer = ?", AppDatabase.args(owner(), item.mUid), "time DESC, _id DESC", "1");
            if (last.isEmpty()) {
                db.delete("session", "_id = ?", AppDatabase.args(item.mId));
            } else {
                item.mBody = last.get(0).displayBody();
                item.mTime = last.get(0).timestamp;
                saveSession(item);
            }
        }
        notifyMessagesChanged();
    }

    public void notifyMessagesChanged() {
        SessionListManager.getInstance(context).loadSessions();
    }
}
