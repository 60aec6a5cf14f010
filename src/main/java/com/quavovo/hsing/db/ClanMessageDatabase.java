package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.ClanMsgItem;

import java.util.ArrayList;

/**
 * The clan notices the chat link delivers, per clan, newest first.
 */
public class ClanMessageDatabase {
    private static ClanMessageDatabase instance;
    private final AppDatabase db;

    private ClanMessageDatabase(Context context) {
        db = AppDatabase.get(context);
    }

    public static synchronized ClanMessageDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ClanMessageDatabase(context);
        }
        return instance;
    }

    private static int owner() {
        return HSingApplication.getInstance().getUid();
    }

    public long insert(ClanMsgItem item) {
        ContentValues values = new ContentValues();
        values.put("owner", owner());
        values.put("clan_id", item.mClanId);
        values.put("msg_id", item.mId);
        values.put("time", item.mTime);
        values.put("data", db.json(item));
        long rowId = db.insert("clan_message", values);
        if (item.mId == 0 && rowId > 0) {
            // A notice without an id gets its row id, so that updateMessage finds it.
            item.mId = (int) rowId;
            ContentValues id = new ContentValues();
            id.put("msg_id", item.mId);
            id.put("data", db.json(item));
            db.update("clan_message", id, "_id = ?", AppDatabase.args(rowId));
        }
        return rowId;
    }

    public long insertClanMessage(ClanMsgItem item) {
        return insert(item);
    }

    /** Stores the item's new state (read flag, answer) under its id. */
    public int updateMessage(ClanMsgItem item) {
        ContentValues values = new ContentValues();
        values.put("data", db.json(item));
        return db.update("clan_message", values, "owner = ? AND msg_id = ?", AppDatabase.args(owner(), item.mId));
    }

    /** Removes the item's notice, stored under its id. */
    public int deleteClanMessage(ClanMsgItem item) {
        return db.delete("clan_message", "owner = ? AND msg_id = ?", AppDatabase.args(owner(), item.mId));
    }

    /** A clan's notices; clan 0 (the clan session's list) is every clan's. */
    public ArrayList<ClanMsgItem> getClanMessages(int clanId) {
        if (clanId == 0) {
            return db.list("clan_message", ClanMsgItem.class, "owner = ?", AppDatabase.args(owner()), "time DESC, _id DESC", null);
        }
        return db.list("clan_message", ClanMsgItem.class, "owner = ? AND clan_id = ?", AppDatabase.args(owner(), clanId), "time DESC, _id DESC", null);
    }
}
