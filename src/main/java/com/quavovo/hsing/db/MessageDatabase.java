/*
 * Persists chat messages in the message table and delivered notices in the notice table, each row
 * tagged with the current uid as owner. Messages keep their row id inside their JSON, so objects
 * read back carry _id for later updates, resends and deletes. Status and read changes go through
 * change, which re-reads each row and rewrites all its columns; queryMessages pages backwards
 * through a conversation by timestamp.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.IMMessage;
import com.quavovo.hsing.model.MessageItem;

import java.util.ArrayList;

/**
 * The logged-in user's private chat messages (by the other party, in time order) and the notices
 * the chat link delivers (gifts, comments, likes, fans).
 */
public class MessageDatabase {
    private static MessageDatabase instance;
    private final AppDatabase db;

    private MessageDatabase(Context context) {
        db = AppDatabase.get(context);
    }

    public static synchronized MessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MessageDatabase(context);
        }
        return instance;
    }

    private static int owner() {
        return HSingApplication.getInstance().getUid();
    }

    /**
     * Notices go to their own table with type and time columns; the row id is returned but not
     * written back into the notice.
     */
    public long insert(MessageItem notice) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("type", notice.mType);
        values.put("time", notice.mTime);
        values.put("data", db.json(notice));
        return db.insert("notice", values);
    }

    private ContentValues values(IMMessage message) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("peer", message.oppositeId);
        values.put("time", message.timestamp);
        values.put("status", message.status);
        values.put("read", message.read);
        values.put("data", db.json(message));
        return values;
    }

    /**
     * Stores the message and returns its row id; a message sent again keeps its row. 0 when it
     * could not be stored.
     */
    public synchronized long insertMessage(IMMessage message, boolean isResending) {
        // A resend with a known row updates it in place, so the conversation does not gain a
        // duplicate.
        if (isResending && message._id > 0) {
            db.update("message", values(message), "_id = ?", AppDatabase.args(message._id));
            return message._id;
        }
        long rowId = db.insert("message", values(message));
        if (rowId <= 0) {
            return 0;
        }
        // The insert stored JSON without the new id; the second update writes it into data, since
        // reads rebuild messages from data only.
        message._id = rowId;
        ContentValues data = new ContentValues();
        data.put("data", db.json(message));
        db.update("message", data, "_id = ?", AppDatabase.args(rowId));
        return rowId;
    }

    public int deleteMessage(long id) {
        return db.delete("message", "_id = ?", AppDatabase.args(id));
    }

    public int deleteConversation(int peer) {
        return db.delete("message", "owner = ? AND peer = ?", AppDatabase.args(owner(), peer));
    }

    public int getCount(long peer) {
        return db.count("message", "owner = ? AND peer = ?", AppDatabase.args(owner(), peer));
    }

    /**
     * A status or read below 0 leaves that field unchanged. Each matching row is parsed, changed
     * and written back through values, so its columns and JSON stay in step.
     */
    private synchronized int change(String where, String[] args, int status, int read) {
        int changed = 0;
        try (Cursor cursor = db.getReadableDatabase().query("message", new String[]{"_id", "data"}, where, args, null, null, null)) {
            while (cursor.moveToNext()) {
                IMMessage message = db.gson.fromJson(cursor.getString(1), IMMessage.class);
                if (status >= 0) {
                    message.status = status;
                }
                if (read >= 0) {
                    message.read = read;
                }
                changed += db.update("message", values(message), "_id = ?", AppDatabase.args(cursor.getLong(0)));
            }
        }
        return changed;
    }

    public int markConversationRead(int peer) {
        // Only rows whose read column is 2 are touched; they get read 1 and keep their status.
        return change("owner = ? AND peer = ? AND read = 2", AppDatabase.args(owner(), peer), -1, 1);
    }

    public int updateStatus(long rowId, int status) {
        return change("_id = ?", AppDatabase.args(rowId), status, -1);
    }

    /**
     * Adds to out the (at most limit) messages with peer older than cursor (0: the newest), oldest
     * first, and returns the time of the oldest one as the cursor of the next page (or cursor when
     * there are none).
     */
    public long queryMessages(int groupId, int peer, int limit, long cursor, ArrayList<IMMessage> out) {
        // Example: limit 20 and cursor 0 take the 20 newest messages with peer; passing back the
        // returned time then selects only strictly older ones.
        String where = cursor > 0 ? "owner = ? AND peer = ? AND time < ?" : "owner = ? AND peer = ?";
        String[] args = cursor > 0 ? AppDatabase.args(owner(), peer, cursor) : AppDatabase.args(owner(), peer);
        ArrayList<IMMessage> page = db.list("message", IMMessage.class, where, args, "time DESC, _id DESC", String.valueOf(limit));
        // The page comes newest first, so walking it backwards adds oldest first; groupId
        // filtering happens after the limit, so out may gain fewer than limit messages.
        for (int i = page.size() - 1; i >= 0; i--) {
            IMMessage message = page.get(i);
            if (groupId == 0 || message.groupId == groupId) {
                out.add(message);
            }
        }
        return page.isEmpty() ? cursor : page.get(page.size() - 1).timestamp;
    }
}
