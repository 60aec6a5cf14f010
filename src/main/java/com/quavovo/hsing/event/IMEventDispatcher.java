/*
 * Routes JSON events from the native IM link into message storage, the session list and registered
 * listeners, and sends outgoing chat messages. dispatchMessage switches on "method": connection
 * events set the application's connected flag and notify listeners, incoming messages go to
 * type-specific handlers that store them, and send results map a link-assigned sent id back to a
 * stored message id. sendMessage fills those id maps, saving each message before sending it
 * through the friend or group path. Failed sends get status 6 and may be queued with
 * FailedMessageManager for resend. Reward toasts on incoming messages are posted to the main
 * thread and kept in pendingToast while they cannot be shown.
 */
package com.quavovo.hsing.event;

import JNI.pack.ChatGroupInterface;
import JNI.pack.IMInterface;
import JNI.pack.KMicJNI;
import JNI.pack.ProtoInterface;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.WindowManager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.ClanMessageDatabase;
import com.quavovo.hsing.db.MessageDatabase;
import com.quavovo.hsing.dialog.CheckinSuccessDialog;
import com.quavovo.hsing.model.Announcement;
import com.quavovo.hsing.model.ClanMsgItem;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.ImToast;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.model.MessageItem;
import com.quavovo.hsing.model.ValidateData;
import com.quavovo.hsing.ui.session.SessionListManager;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.FailedMessageManager;
import com.quavovo.hsing.utils.IMMessageManager;
import com.quavovo.hsing.utils.ItemKey;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.utils.ValidateManager;
import com.quavovo.hsing.views.popwindow.SingerTitleUpgradePopup;
import com.quavovo.hsing.views.popwindow.SingerUpgradePopup;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONException;
import org.json.JSONObject;

public class IMEventDispatcher {
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed instance.
     */
    private static volatile IMEventDispatcher ins = null;
    /**
     * Friend-chat sent id (as returned by the proto send) to the local database id of the message;
     * created on first put, and an entry is removed when its send result arrives or through
     * removeSentMsgId.
     */
    private HashMap<Integer, Long> sentMsgIds;
    /**
     * Same sent-id to database-id mapping for group sends; the send-result case looks here only
     * when sentMsgIds has no entry for the id.
     */
    private HashMap<Integer, Long> localMsgIds;
    /**
     * Concurrent queues let listeners be added or removed while a dispatch loop is iterating; such
     * iteration sees a weakly consistent view.
     */
    private ConcurrentLinkedQueue<ChatMessageListener> chatListeners = new ConcurrentLinkedQueue<ChatMessageListener>();
    private ConcurrentLinkedQueue<RoomStateListener> roomListeners = new ConcurrentLinkedQueue<RoomStateListener>();
    private ConcurrentLinkedQueue<TextMessageListener> textListeners = new ConcurrentLinkedQueue<TextMessageListener>();
    /**
     * Notified with a new ItemKey when the link connects and with null when it closes, so a null
     * argument means disconnected.
     */
    private ConcurrentLinkedQueue<ChatStateListener> connectionListeners = new ConcurrentLinkedQueue<ChatStateListener>();
    /**
     * Created on first use in notifyMessage and bound to the main looper, so toast runnables
     * always run on the UI thread.
     */
    private Handler mainHandler;
    /**
     * Toast that could not be shown yet (own mic active, no usable activity, app in background, or
     * a bad window token); exposed through getPendingToast.
     */
    private ImToast pendingToast = null;

    public static IMEventDispatcher getInstance() {
        if (ins == null) {
            synchronized (IMEventDispatcher.class) {
                if (ins == null) {
                    ins = new IMEventDispatcher();
                }
            }
        }
        return ins;
    }

    /**
     * A later put with the same sendId overwrites the earlier database id.
     */
    public void putSentMsgId(int sendId, long chatMessageId) {
        if (sentMsgIds == null) {
            sentMsgIds = new HashMap<Integer, Long>();
        }
        sentMsgIds.put(sendId, chatMessageId);
    }

    /**
     * Returns 0 when nothing is mapped, so 0 doubles as "no message".
     */
    public long getSentMsgId(int sendId) {
        long chatMessageId = 0;
        if (sentMsgIds != null) {
            Long longChatMessageId = sentMsgIds.get(sendId);
            if (longChatMessageId != null) {
                chatMessageId = longChatMessageId;
            }
        }

        return chatMessageId;
    }

    /**
     * Remove-then-add keeps one copy of a listener registered twice and moves it to the end of the
     * notification order.
     */
    public void addChatListener(ChatMessageListener listener) {
        if (listener == null) {
            return;
        }
        chatListeners.remove(listener);
        chatListeners.add(listener);
    }

    public void removeRoomListener(RoomStateListener listener) {
        roomListeners.remove(listener);
    }

    public void removeChatListener(ChatMessageListener listener) {
        chatListeners.remove(listener);
    }

    public void removeSentMsgId(int sendId) {
        if (sentMsgIds != null) {
            sentMsgIds.remove(sendId);
        }
    }

    public void addRoomListener(RoomStateListener listener) {
        if (listener == null) {
            return;
        }
        roomListeners.remove(listener);
        roomListeners.add(listener);
    }

    private void putLocalMsgId(int sendId, long chatMessageId) {
        if (localMsgIds == null) {
            localMsgIds = new HashMap<Integer, Long>();
        }
        localMsgIds.put(sendId, chatMessageId);
    }

    // method：1 连接状态，2 消息，3 发送结果，4 内容消息；其他值抛出异常
    public void dispatchMessage(JSONObject bodyJson) {
        // Every inbound event is logged in full before it is parsed.
        LogUtil.info("IMEventDispatcher", "===============" + bodyJson);
        try {
            // A missing "method" throws JSONException, which the catch below only prints; an
            // unknown method value throws a RuntimeException that this catch does not handle, so
            // it reaches the caller.
            int method = bodyJson.getInt("method");
            switch (method) {
                case 4:
                    // The key is spelled "conntent" as the link sends it; its value is a JSON
                    // string that is parsed only to check for type 202, and invalid JSON there
                    // ends in the JSONException catch.
                    if (bodyJson.has("conntent")) {
                        String content = bodyJson.getString("conntent");
                        JSONObject contentJson = new JSONObject(content);
                        if (contentJson.has("type") && contentJson.getInt("type") == 202) {
                            handleContent(bodyJson);
                        }
                    }
                    break;
                case 3: {
                    // The link's answer to a send: sent_id as the send returned it, result 0 delivered.
                    int sentId = bodyJson.getInt("sent_id");
                    // The friend map is checked first and wins if both maps hold the id; remove()
                    // makes a repeated result for the same id a no-op. Example: a friend send
                    // returned 17 and was stored as 17 to 42, so a result with sent_id 17 and
                    // result 0 sets message 42 to status 3 and calls room listeners with (true,
                    // 42, 0).
                    Long id = sentMsgIds != null && sentMsgIds.containsKey(sentId) ? sentMsgIds.remove(sentId)
                            : localMsgIds != null ? localMsgIds.remove(sentId) : null;
                    if (id != null) {
                        // optInt yields 0 when "result" is absent, so a missing result counts as
                        // delivered.
                        boolean success = bodyJson.optInt("result") == 0;
                        // Status 3 on success, 6 on failure, the same 6 that markMessageFailed
                        // writes.
                        new IMMessageManager(HSingApplication.getInstance()).updateMessageStatus(id, success ? 3 : 6);
                        notifyRoomChanged(success, id, 0);
                    }
                    break;
                }
                case 2:
                    if (bodyJson != null && bodyJson.has("type")) {
                        // A missing sub_type or a value of 0 or 2 counts as online; any other
                        // value, e.g. 1, marks the message offline for the session-list update.
                        int subType1 = 0;
                        boolean isOnLine = true;
                        if (bodyJson.has("sub_type")) {
                            subType1 = bodyJson.getInt("sub_type");
                        }
                        if (subType1 != 0 && subType1 != 2) {
                            isOnLine = false;
                        }
                        int type = bodyJson.getInt("type");
                        IMMessageManager imMessageManager = new IMMessageManager(HSingApplication.getInstance());
                        switch (type) {
                            case 95:
                                handleAnnouncement(bodyJson, isOnLine);
                                break;
                            case 94:
                                handleClanMessage(bodyJson, isOnLine);
                                break;
                            case 96:
                            case 97:
                            case 101:
                            case 102:
                            case 103:
                            case 104:
                            case 106:
                                handleNotice(bodyJson, isOnLine);
                                break;

                            default:
                                if (bodyJson != null) {
                                    LogUtil.info("IMEventDispatcher", "chat immessage " + bodyJson.toString());
                                }
                                // If parsing yields null, a blank IMMessage still goes through the
                                // blacklist, save and notify steps.
                                IMMessage message = imMessageManager.parseMessage(bodyJson);
                                if (message == null) {
                                    message = new IMMessage();
                                }
                                // read 2 and status 2 mark an inbound message, as opposed to read
                                // 1 that sendTextMessage sets on outgoing ones.
                                message.read = 2;
                                message.status = 2;
                                message.isOnLine = isOnLine;
                                handleReceivedMessage(message);
                                break;
                        }
                    }
                    break;
                case 1:
                    // Unlike the message case, sub_type is required here; its absence throws
                    // JSONException.
                    int subType = bodyJson.getInt("sub_type");
                    switch (subType) {
                        case 0:
                            onChatClosed();
                            break;
                        case 1:
                            // The connected flag is set before the resend is started and before
                            // listeners are told, and the user's nick is pushed to the link as its
                            // display name.
                            HSingApplication.getInstance().setImConnected(true);
                            JSONObject para = new JSONObject();
                            para.put("name",
                                    UserInfoManager.getInstance().getCurrentUser().nick);
                            IMInterface.setMyName(para.toString());
                            Iterator<ChatStateListener> it = connectionListeners.iterator();
                            while (it.hasNext()) {
                                ChatStateListener listener = it.next();
                                listener.onChatStateChanged(new ItemKey());
                            }
                            FailedMessageManager fm = FailedMessageManager.getInstance();
                            fm.startResend();

                            break;
                        default:
                            // Any other sub_type throws before notifyStatusChanged, so chat
                            // listeners only ever receive 0 or 1.
                            throw new RuntimeException("subtype is not defined");
                    }
                    notifyStatusChanged(subType);

                    break;
                default:
                    throw new RuntimeException("xx");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * With loginStatus 1 the close is treated as a broken link and a relogin is scheduled through
     * postRandomDelayed; otherwise it is taken as a logout and only logged. Connection listeners
     * get null in both cases.
     */
    public void onChatClosed() {
        HSingApplication.getInstance().setImConnected(false);
        if (HSingApplication.getInstance().loginStatus == 1) {
            LogUtil.info("IMEventDispatcher", "chat close, link broken.");
            final ProtoInterface pi = ProtoInterface.getInstance();
            if (pi != null) {
                LogUtil.info("IMEventDispatcher", "ready to relogin.");
                pi.postRandomDelayed();
            }
        } else {
            LogUtil.info("IMEventDispatcher", "chat close, logout.");
        }

        Iterator<ChatStateListener> it = connectionListeners.iterator();
        while (it.hasNext()) {
            ChatStateListener listener = it.next();
            listener.onChatStateChanged(null);
        }
    }

    /**
     * Stores the notice, then updates its session with unread 0; subtype 1033 appends the song
     * name formatted through the quotes_s string to the body, and subtype 1032 also triggers
     * syncUser(3).
     */
    private void handleNotice(JSONObject bodyJson, boolean isOnline) {
        MessageItem item = MessageItem.parseNoticeItemFromJson(bodyJson);
        MessageDatabase md = MessageDatabase.getInstance(HSingApplication.getInstance());
        md.insert(item);
        if(item.mSubType == 1033){
            SessionListManager.getInstance(HSingApplication.getInstance()).updateSession(item.mType,
                    item.mName, item.mUid, item.mTime,
                    item.mBody + String.format(Locale.US, HSingApplication.getResString(R.string.quotes_s), item.mSong)
                    , 0, isOnline, 0);
        }else {
            SessionListManager.getInstance(HSingApplication.getInstance()).updateSession(item.mType,
                    item.mName, item.mUid, item.mTime,
                    item.mBody, 0, isOnline, 0);
        }

        if(item.mSubType == 1032){
            UserRelationManager.getInstance().syncUser(3);
        }
    }

    /**
     * Clan messages go to their own database before the session list is updated.
     */
    private void handleClanMessage(JSONObject bodyJson, boolean isOnline) {
        ClanMsgItem item = ClanMsgItem.parseFromJson(bodyJson);
        ClanMessageDatabase cmd = ClanMessageDatabase.getInstance(HSingApplication.getInstance());
        cmd.insert(item);
        SessionListManager.getInstance(HSingApplication.getInstance()).updateSession(item.mType,
                item.mName, item.mUid, item.mTime,
                item.mBody, 0, isOnline, 0);
    }

    private void handleContent(JSONObject bodyJson) {
        try {
            dispatchContent(bodyJson.getString("conntent"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void notifyStatusChanged(int value) {
        Iterator<ChatMessageListener> i = chatListeners.iterator();
        while (i.hasNext()) {
            ChatMessageListener listener = i.next();
            if (listener != null) {
                listener.onStatusChanged(value);
            }
        }
    }

    /**
     * Messages from a blacklisted opposite id are dropped before they are saved or announced; type
     * 63 also clears the closet "new" preference flag.
     */
    private void handleReceivedMessage(IMMessage message) {
        if (UserRelationManager.getInstance().isBlack(message.oppositeId)) {
            return;
        }
        if (message.type == 63) {
            UserPrefs.getInstance().putBoolean("key_avatar_my_closet_new_first", false);
        }
        IMMessageManager imMessageManager = new IMMessageManager(HSingApplication.getInstance());

        imMessageManager.saveMessage(message, false, false);

        notifyMessage(message);
    }

    /**
     * Announcements are not stored here; they only update the session list, with uid 0 and the
     * announcement's own unread count.
     */
    private void handleAnnouncement(JSONObject bodyJson, boolean isOnLine) {
        Announcement a = Announcement.parseFromJson(bodyJson);
        SessionListManager.getInstance(HSingApplication.getInstance()).updateSession(a.mType,
                a.mName, 0, a.mTime, a.mBody, 0, isOnLine, a.mUnread);
    }

    /**
     * Text listeners receive the raw content string, not the parsed object.
     */
    private void dispatchContent(String content) {
        Iterator<TextMessageListener> i = textListeners.iterator();

        while (i.hasNext()) {
            TextMessageListener listener = i.next();
            if (listener != null) {
                listener.onTextMessage(content);
            }
        }
    }

    /**
     * Chat listeners run on the caller's thread; any toast is posted to the main thread with
     * forced true, which skips the own-mic check but can still be deferred.
     */
    public void notifyMessage(IMMessage message) {
        Iterator<ChatMessageListener> i = chatListeners.iterator();

        while (i.hasNext()) {
            ChatMessageListener listener = i.next();
            if (listener != null) {
                listener.onMessageReceived(message);
            }
        }
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        if (message.toast != null) {
            mainHandler.post(new ToastPostRunnable(message));
        }
    }

    public ImToast getPendingToast() {
        return pendingToast;
    }

    /**
     * Checks run in order: unforced while the current mic is the user's, no activity or a
     * finishing one, app in background; each stores the toast as pending and returns. Otherwise
     * pending is cleared and type 0 shows the check-in dialog (num 5 shows "+5"), while other
     * types show the title popup for lv_type 0 or the singer popup otherwise. A BadTokenException
     * puts the toast back into pending.
     */
    public void showToast(final ImToast toast, boolean forced) {
        if (toast == null) {
            return;
        }

        KMicItem item = KMicJNI.getCurrentMic();
        if (!forced && item != null && item.isMyMic()) {
            pendingToast = toast;
            return;
        }

        final Activity context = ActivityLauncher.getCurrentActivity();
        if (context == null || context.isFinishing()) {
            pendingToast = toast;
            return;
        }

        if (HSingApplication.getInstance().isForeground()) {
            pendingToast = null;
        } else {
            pendingToast = toast;
            return;
        }

        try {
            if (toast.getType() == 0) {
                CheckinSuccessDialog dialog = new CheckinSuccessDialog(context);
                dialog.showResult("+" + toast.getNum(), toast.getTitle());
            } else {
                if (toast.getLv_type() == 0) {
                    SingerTitleUpgradePopup popup = new SingerTitleUpgradePopup(context);
                    popup.setLevels(toast.getNum(), toast.getFrom(), toast.getTo());
                    popup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    SingerUpgradePopup popup = new SingerUpgradePopup(context);
                    popup.setLevels(toast.getNum(), toast.getFrom(), toast.getTo());
                    popup.showAtLocation(context.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                }
            }
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
            pendingToast = toast;
        }
    }

    /**
     * Reads message.toast when it runs, not when it is posted.
     */
    private class ToastPostRunnable implements Runnable {
        private IMMessage message;

        public ToastPostRunnable(IMMessage message) {
            this.message = message;
        }

        @Override
        public void run() {
            showToast(message.toast, true);
        }
    }

    /**
     * Builds the message with 6 when groupId is non-zero and 7 otherwise, then sends it with save
     * enabled and no cache. areaJson must be non-null; info captures it before sendMessage adds
     * "name", so info lacks the name.
     */
    public void sendTextMessage(int targetType, int groupId, int destUid,
            int chatType, String msg, long songId, String extra, String oppositeName, JSONObject areaJson) {
        String sendEvent = StringResolver.getInstance().getString(R.string.send);
        ReportUtil.trackImEvent(sendEvent);

        boolean isCache = false;

        long time = System.currentTimeMillis();
        IMMessageManager imMessageManager = new IMMessageManager(HSingApplication.getInstance());
        IMMessage message;
        if (groupId != 0) {
            message = imMessageManager.createMessage(groupId, destUid,
                    HSingApplication.getInstance().getUid(), 6,
                    chatType, msg, songId, time, extra);
        } else {
            message = imMessageManager.createMessage(groupId, destUid,
                    HSingApplication.getInstance().getUid(), 7,
                    chatType, msg, songId, time, extra);

        }
        message.SentMsgId = HSingApplication.getInstance().getUid();
        message.read = 1;
        message.info = areaJson.toString();
        message.oppositeName = oppositeName;
        sendMessage(message, areaJson, true, isCache);
    }

    /**
     * When saving and the "chat" action needs validation, the message is handed to ValidateManager
     * and nothing is sent or announced now. Otherwise it adds the speaker name to areaJson and, if
     * connected, saves first so the id exists for the sent-id map. Friend sends fail on sent_id <=
     * 0 and are queued for resend with the -101 tag; group sends fail only on -1 and are not
     * queued. When disconnected, a relogin is requested and the unsaved message is saved as failed
     * and queued. Listeners are notified at the end on every non-validation path.
     */
    public void sendMessage(IMMessage message, JSONObject areaJson, boolean isNeedSave, boolean isCache) {
        if(isNeedSave && ValidateManager.Companion.getInstance().isValidatedAction("chat")){
            ValidateManager.Companion.getInstance().queryValidate("chat", new ValidateData.ValidateChat(message, areaJson));
            return;
        }

        try {
            areaJson.put("name", message.speakerName);
        } catch (JSONException e) {
            LogUtil.debug("IMEventDispatcher",
                    "send im message , body jon package error" + message.toString());
            e.printStackTrace();
        }

        if (HSingApplication.getInstance().isImConnected()) {
            IMMessageManager imMessageManager = new IMMessageManager(HSingApplication.getInstance());
            long id = imMessageManager.saveMessage(message, true, isCache);
            message._id = id;
            if (!message.isGroupChat()) {
                LogUtil.info("IMEventDispatcher", "send friend text");
                int sent_id = ProtoInterface.getInstance().getConfig().sendProtoMessage(message.oppositeId, message.type, message.body, areaJson.toString());
                LogUtil.debug("IMEventDispatcher",
                        "send " + message.toString() + ", sentid=" + sent_id);

                // Stored before the failure check, so a failed send with sent_id <= 0 also leaves
                // an entry.
                putSentMsgId(sent_id, message._id);

                if (sent_id <= 0) {
                    markMessageFailed(message, false);

                    String retryMess = StringResolver.getInstance()
                            .getString(R.string.send_fail) + "-101";
                    ReportUtil.trackImEvent(retryMess);
                    FailedMessageManager manager = FailedMessageManager.getInstance();
                    manager.addFailedMessage(message, areaJson.toString());

                }
            } else {
                LogUtil.info("IMEventDispatcher", "send group text");
                LogUtil.debug("IMEventDispatcher", "---------mingxia----------"
                        + message.toString());
                int  sent_id = ChatGroupInterface.speekInGroup(message.groupId,
                        35,
                        message.body, areaJson.toString());

                LogUtil.debug("IMEventDispatcher",
                        "group send " + message.toString() + ", sentid=" + sent_id);
                putLocalMsgId(sent_id, id);
                if (sent_id == -1) {
                    markMessageFailed(message, false);
                }

            }

        } else {
            LogUtil.debug("IMEventDispatcher", "link broken, no send.");
            ProtoInterface protoInterface = ProtoInterface.getInstance();
            protoInterface.tryRelogin();

            markMessageFailed(message, true);

            String retryMess = StringResolver.getInstance().getString(R.string.send_fail) + "-101";

            ReportUtil.trackImEvent(retryMess);

            FailedMessageManager manager = FailedMessageManager.getInstance();
            manager.addFailedMessage(message, areaJson.toString());

        }

        notifyMessage(message);

    }

    /**
     * isSave is true only on the disconnected path, where the message has not been saved yet;
     * otherwise the row already exists and only its status is updated by _id.
     */
    private void markMessageFailed(IMMessage message, boolean isSave) {
        IMMessageManager imMessageManager = new IMMessageManager(HSingApplication.getInstance());
        message.status = 6;

        if (isSave) {
            imMessageManager.saveMessage(message, true, false);
        } else {
            imMessageManager.updateMessageStatus(message._id, message.status);
        }
    }

    /**
     * The send-result case passes the success flag, the message database id and 0 in these three
     * slots.
     */
    public void notifyRoomChanged(boolean isui, long roomid, int userid) {
        if (roomListeners != null) {
            Iterator<RoomStateListener> i = roomListeners.iterator();
            while (i.hasNext()) {
                RoomStateListener listener = i.next();
                listener.onSendResult(isui, roomid, userid);
            }
        }
    }

    /**
     * Sends through IMInterface directly and returns its sent id unchanged; a non-positive id also
     * triggers a relogin attempt.
     */
    public int sendProtoMessage(int destUid, int type, String speaker, String msg) {
        int sentid = IMInterface.sendMessage(destUid, type, speaker, msg);
        if (sentid <= 0) {
            final ProtoInterface pi = ProtoInterface.getInstance();
            pi.tryRelogin();
        }
        return sentid;
    }
}
