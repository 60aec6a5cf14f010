package com.quavovo.hsing.ui.session;

import android.content.Context;
import android.text.TextUtils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.db.AppDatabase;
import com.quavovo.hsing.db.MessageDatabase;
import com.quavovo.hsing.db.MessageStore;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.SessionItem;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The user's message sessions (kept by MessageStore): one per chat partner, and one per notice
 * box (types 94 to 106: clan, web, notices, fans, hi, comments, gifts). New chat messages and
 * notices update their session, with one more unread message when someone else sent it. Loads
 * run off the main thread; the results reach the registered callbacks on the main thread.
 */
public class SessionListManager {

    /**
     * Told about the sessions. Every method does nothing unless the listener needs it.
     */
    public interface SessionPresenterCallback {
        default void onSessionsLoaded(ArrayList<SessionItem> sessions) {
        }

        default void onSessionsUpdated(ArrayList<SessionItem> subSessions) {
        }

        default void onSessionsChanged(ArrayList<SessionItem> sessions) {
        }

        default void onDataChanged() {
        }

        default void onSessionAdded(SessionItem session) {
        }

        default void onSessionItemChanged(SessionItem session) {
        }

        default void onSessionRemoved(SessionItem session) {
        }

        default void onSessionsAdded(ArrayList<MessageItem> messages) {
        }

        default void onSessionsRefreshed(ArrayList<MessageItem> messages) {
        }

        default void onAttached() {
        }

        default void onMessageAdded(MessageItem message) {
        }

        default void onMessageChanged(MessageItem message) {
        }

        default void onMessageUpdated(MessageItem message) {
        }

        default void onMessageRemoved(MessageItem message) {
        }

        default void onMessageDeleted(MessageItem message) {
        }

        default void onMessageSent(MessageItem message) {
        }

        default void onMessageFailed(MessageItem message) {
        }

        default void onMessagesLoaded(ArrayList<MessageItem> messages) {
        }

        default void onMoreMessagesLoaded(ArrayList<MessageItem> messages) {
        }

        default void onMessagesUpdated(ArrayList<MessageItem> messages) {
        }

        default void onMessagesSent(ArrayList<SessionItem> sessions) {
        }

        default void onMessagesCleared(ArrayList<MessageItem> messages) {
        }

        default void onMessagesFailed(ArrayList<MessageItem> messages) {
        }

        default void onHistoryLoaded(ArrayList<MessageItem> messages) {
        }

        default void onUnreadLoaded(ArrayList<MessageItem> messages) {
        }

        default void onPendingLoaded(ArrayList<MessageItem> messages) {
        }

        default void onUserInfoChanged(UserInfo userInfo) {
        }
    }

    private static final int FIRST_BOX_TYPE = 94;
    private static final int LAST_BOX_TYPE = 106;

    private static SessionListManager instance;

    private final Context context;
    private final List<SessionPresenterCallback> callbacks = new CopyOnWriteArrayList<>();
    /** Stores the messages one at a time, in the order they came. */
    private final ExecutorService storing = Executors.newSingleThreadExecutor();

    private SessionListManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SessionListManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionListManager(context);
        }
        return instance;
    }

    public void addCallback(SessionPresenterCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
            callback.onAttached();
        }
    }

    public void removeCallback(SessionPresenterCallback callback) {
        callbacks.remove(callback);
    }

    public void addListener(SessionPresenterCallback listener) {
        addCallback(listener);
    }

    public void removeListener(SessionPresenterCallback listener) {
        removeCallback(listener);
    }

    public static boolean isBox(int type) {
        return type >= FIRST_BOX_TYPE && type <= LAST_BOX_TYPE;
    }

    private interface Notify {
        void to(SessionPresenterCallback callback);
    }

    private void post(Notify notify) {
        ThreadManager.getInstance().getMainHandler().post(() -> {
            for (SessionPresenterCallback callback : callbacks) {
                notify.to(callback);
            }
        });
    }

    /**
     * Loads all sessions and hands them to the callbacks.
     */
    public void loadSessions() {
        ThreadManager.getInstance().executeShort(() -> {
            ArrayList<SessionItem> sessions = MessageStore.getInstance(context).getSessionList();
            post(callback -> {
                callback.onSessionsLoaded(new ArrayList<>(sessions));
                callback.onSessionsChanged(sessions);
                callback.onDataChanged();
            });
        });
    }

    /**
     * Loads the chat sessions (those with a partner, not the notice boxes).
     */
    public void loadSubSessions() {
        ThreadManager.getInstance().executeShort(() -> {
            ArrayList<SessionItem> subSessions = new ArrayList<>();
            for (SessionItem item : MessageStore.getInstance(context).getSessionList()) {
                if (!isBox(item.mType)) {
                    subSessions.add(item);
                }
            }
            post(callback -> callback.onSessionsUpdated(subSessions));
        });
    }

    /**
     * Makes every chat session show the unread messages of its chat, then reloads the sessions.
     */
    public void syncSessions() {
        ThreadManager.getInstance().executeShort(() -> {
            AppDatabase db = AppDatabase.get(context);
            int owner = HSingApplication.getInstance().getUid();
            for (SessionItem item : MessageStore.getInstance(context).getSessionList()) {
                if (!isBox(item.mType) && item.mUid != 0) {
                    int unread = db.count("message", "owner = ? AND peer = ? AND read = 2", AppDatabase.args(owner, item.mUid));
                    if (unread != item.mUnReadCount) {
                        item.mUnReadCount = unread;
                        MessageStore.getInstance(context).saveSession(item);
                    }
                }
            }
            loadSessions();
        });
    }

    private SessionItem findSession(int type, int uid) {
        for (SessionItem item : MessageStore.getInstance(context).getSessionList()) {
            if (isBox(type) ? item.mType == type : (!isBox(item.mType) && item.mUid == uid)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Stores the latest message of a session. unread above 0 sets the unread count; otherwise a
     * message of someone else counts one more. Messages arriving together share one session.
     */
    private void store(int type, String name, int uid, long time, String body, int speakerId, boolean online, int unread) {
        storing.execute(() -> {
            SessionItem item = findSession(type, uid);
            boolean added = item == null;
            if (added) {
                item = new SessionItem();
            }
            item.mType = type;
            item.mUid = uid;
            if (!TextUtils.isEmpty(name)) {
                item.mName = name;
            }
            item.mBody = body;
            item.mTime = time;
            item.mSpeakerId = speakerId;
            item.mIsOnline = online;
            if (unread > 0) {
                item.mUnReadCount = unread;
            } else if (speakerId != HSingApplication.getInstance().getUid()) {
                item.mUnReadCount++;
            }
            MessageStore.getInstance(context).saveSession(item);
            SessionItem session = item;
            post(callback -> {
                if (added) {
                    callback.onSessionAdded(session);
                } else {
                    callback.onSessionItemChanged(session);
                }
            });
            loadSessions();
        });
    }

    /**
     * A notice (or announcement) of a notice box.
     */
    public void updateSession(int type, String name, int uid, long time, String body, int speakerId, boolean online, int unread) {
        store(type, name, uid, time, body, speakerId, online, unread);
    }

    /**
     * A chat message with the user chatterId.
     */
    public void addMessage(int type, String name, int chatterId, long time, String body, int speakerId, boolean online, int unread) {
        store(type, name, chatterId, time, body, speakerId, online, unread);
    }

    /**
     * Removes the session; a chat session takes its messages with it.
     */
    public void deleteSession(int sessionType, SessionItem session) {
        ThreadManager.getInstance().executeShort(() -> {
            if (!isBox(session.mType) && session.mUid != 0) {
                MessageDatabase.getInstance(context).deleteConversation(session.mUid);
            }
            AppDatabase.get(context).delete("session", "_id = ?", AppDatabase.args(session.mId));
            post(callback -> callback.onSessionRemoved(session));
            if (sessionType == 1) {
                loadSubSessions();
            } else {
                loadSessions();
            }
        });
    }

    /**
     * Fetches the partners' names for the sessions that have none yet.
     */
    public void requestUserInfos(ArrayList<Integer> uids) {
        HashSet<Integer> asked = new HashSet<>();
        for (Integer uid : uids) {
            if (uid == null || uid == 0 || !asked.add(uid)) {
                continue;
            }
            UserInfoManager.getInstance().getUserInfo(uid, (ok, userInfo, param) -> {
                if (ok && userInfo != null) {
                    ThreadManager.getInstance().executeShort(() -> applyUserInfo(userInfo));
                }
            }, null);
        }
    }

    private void applyUserInfo(UserInfo userInfo) {
        SessionItem item = findSession(0, userInfo.uid);
        if (item != null && !TextUtils.equals(item.mName, userInfo.nick)) {
            item.mName = userInfo.nick;
            MessageStore.getInstance(context).saveSession(item);
            post(callback -> {
                callback.onUserInfoChanged(userInfo);
                callback.onDataChanged();
            });
        }
    }
}
