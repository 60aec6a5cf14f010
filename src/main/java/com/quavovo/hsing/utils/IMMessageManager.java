/*
 * Turns incoming JSON chat payloads into IMMessage objects, builds outgoing messages from explicit
 * fields, and stores them in MessageDatabase. parseMessage and createMessage only build objects;
 * saveMessage is the step that writes the row and, if the insert returns a row id, pushes a
 * preview into SessionListManager through notifyMessage. Updates and deletes use a database handle
 * cached by getDatabase, while saveMessage and getMessageCount ask MessageDatabase.getInstance
 * each time. postMessageEvent is static and needs no instance: it wraps its arguments in a
 * MessageLoadTask for ThreadManager.
 */
package com.quavovo.hsing.utils;

import android.content.Context;

import com.valtemex.hsing.R;
import com.google.gson.Gson;
import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.db.MessageDatabase;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.ImToast;
import com.quavovo.hsing.ui.session.SessionListManager;

import org.json.JSONException;
import org.json.JSONObject;

public class IMMessageManager {

    private Context context;
    private MessageDatabase messageDatabase;
    private final String tag = "IMMessageManager";

    public IMMessageManager(Context context) {
        this.context = context;
    }

    /**
     * Only builds the task and submits it with executeShort; which thread runs it, and when, is up
     * to ThreadManager.
     */
    public static void postMessageEvent(final int menuId, final int toId, final long timestamp, final boolean fromLoad) {
        MessageLoadTask myTask = new MessageLoadTask(menuId, toId, timestamp, fromLoad);
        ThreadManager.getInstance().executeShort(myTask);
    }

    /**
     * Lazily caches the database instance on first use, so the context given to the constructor
     * must be usable by then.
     */
    private MessageDatabase getDatabase() {
        if (messageDatabase == null)
            messageDatabase = MessageDatabase.getInstance(context);
        return messageDatabase;
    }

    /**
     * Returns null for null input and for any JSONException, such as a non-numeric "uid" or an
     * "info" string that is not JSON object text. Missing top-level fields fall back to 0 for uid
     * and type and "" for name and body.
     */
    public IMMessage parseMessage(JSONObject jsonMessage) {
        if (jsonMessage == null) {
            return null;
        }

        try {
            // Inflate the new message
            int speakerId = jsonMessage.has("uid") ? jsonMessage.getInt("uid") : 0;
            int type = jsonMessage.has("type") ? jsonMessage.getInt("type") : 0;
            // A missing timestamp stays 0 here and is replaced with the current time when the
            // message is built below.
            long timeStampt = jsonMessage.has("timestamp") ? jsonMessage.getLong("timestamp") : 0;
            String number = jsonMessage.has("name") ? jsonMessage.getString("name") : "";
            String speakerName = "";

            int vipSubType = 0;
            int emojiId = 0;
            int trueLoveSubType = 0;

            String body = jsonMessage.has("body") ? jsonMessage.getString("body") : "";
            String info = "";

            JSONObject messageInfo = null;
            // "info" holds a JSON object encoded as a string, so it is parsed a second time. The
            // speaker name is taken from info.name, then info.user.nick, then info.clan.name, and
            // the first non-empty one wins; e.g. {"user":{"nick":"A"}} yields "A". The isEmpty
            // checks work because optString returns "" for a missing key.
            if (jsonMessage.has("info")) {
                info = jsonMessage.getString("info");
                messageInfo = new JSONObject(info);
                if (messageInfo.has("name"))
                    speakerName = messageInfo.getString("name");
                if (speakerName.isEmpty()) {
                    JSONObject infoUser = messageInfo.optJSONObject("user");
                    if (infoUser != null) {
                        speakerName = infoUser.optString("nick");
                    }
                }

                if (speakerName.isEmpty()) {
                    JSONObject infoClan = messageInfo.optJSONObject("clan");
                    if (infoClan != null) {
                        speakerName = infoClan.optString("name");
                    }
                }
                // optInt yields 0 when the key is absent, so these fields default to 0 without
                // throwing.
                emojiId = messageInfo.optInt("emoji_id");
                vipSubType = messageInfo.optInt("subType");
                if (messageInfo.has("trueLoveSubType")) {
                    trueLoveSubType = messageInfo.optInt("trueLoveSubType");
                }
            }

            ImToast imToast = null;
            // The toast is read only from the nested info object, never from the top level, and is
            // mapped to ImToast with Gson.
            if (messageInfo != null && messageInfo.has("toast")) {
                imToast = new Gson().fromJson(messageInfo.getJSONObject("toast").toString(), ImToast.class);
            }


            IMMessage message = new IMMessage();
            // Both the opposite id and the speaker id are set to the same "uid" value.
            message.oppositeId = speakerId;
            message.speakerId = speakerId;
            message.number = number;
            message.info = info;
            message.speakerName = speakerName;
            message.vipSubType = vipSubType;
            message.mTrueLoveSubType = trueLoveSubType;

            message.type = type;
            message.timestamp = timeStampt == 0 ? System.currentTimeMillis() : timeStampt;
            message.emojiId = emojiId;
            message.toast = imToast;
            // The original body is kept only when CodeChecks.isSpecialCode accepts the type; for
            // any other type the body is replaced by the localized version_too_low_to_immessage
            // text.
            if (CodeChecks.isSpecialCode(message.type))
                message.body = body;
            else
                message.body = ResourceHelper.getInstance().getString(R.string.version_too_low_to_immessage);

            return message;
        } catch (JSONException e) {
            LogUtil.info(tag, "Error in parser json to immessage.");
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The parameters do not map by name: messageType is stored as status, subType as type and info
     * as body. A systemTime of 0 means now, and status 2 also sets read to 2.
     */
    public IMMessage createMessage(int groupId, int oppositeId, int speakerId, int messageType, int subType, String info, long fileTag, long systemTime, String speakerName) {
        IMMessage newMessage = new IMMessage();
        newMessage.groupId = groupId;
        newMessage.oppositeId = oppositeId;
        newMessage.speakerId = speakerId;
        newMessage.type = subType;
        newMessage.status = messageType;
        newMessage.body = info;
        newMessage.fileTag = fileTag;
        newMessage.speakerName = speakerName;

        newMessage.timestamp = systemTime == 0 ? System.currentTimeMillis() : systemTime;

        if (messageType == 2) {
            newMessage.read = 2;
        }
        return newMessage;
    }

    /**
     * Returns 0 for a null message or when insertMessage returns 0; in both cases no session
     * notification is sent. On success the row id is written back to message._id before notifying.
     */
    public long saveMessage(IMMessage message,boolean isOppositeName,boolean isReSendingMsg) {
        if (message == null) {
            return 0;
        }

        long rowId = 0;

        rowId = MessageDatabase.getInstance(context).insertMessage(message,isReSendingMsg);

        if (rowId == 0) {
            return rowId;
        }
        message._id = rowId;

        notifyMessage(message,isOppositeName);
        return rowId;
    }

    /**
     * The message's type, not groupId, is passed as SessionListManager's groupId argument. With
     * isOppositeName the session shows oppositeName instead of speakerName, and displayBody
     * supplies the preview text.
     */
    private void notifyMessage(IMMessage message,boolean isOppositeName) {
        int groupId = message.type;
        String speakerName = message.speakerName;
        if(isOppositeName) {
            speakerName = message.oppositeName;
        }
        int chatterId = message.oppositeId;
        long timestamp = message.timestamp;
        String msgBody = message.displayBody();

        SessionListManager.getInstance(context).addMessage(groupId, speakerName, chatterId, timestamp, msgBody, message.speakerId,message.isOnLine, 0);
    }

    /**
     * Falls back to 0 when MessageDatabase.getInstance returns null.
     */
    public int getMessageCount(long chatterId) {
        MessageDatabase database = MessageDatabase.getInstance(context);
        if (database != null) {
            return database.getCount(chatterId);
        }

        return 0;
    }


    /**
     * Returns whatever updateStatus reports for this row id.
     */
    public int updateMessageStatus(long rowId, int status) {
        return getDatabase().updateStatus(rowId, status);
    }

    /** Deletes the stored message with this row id. */
    public int deleteMessage(long rowId) {
        return getDatabase().deleteMessage(rowId);
    }
}
