package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.quavovo.hsing.model.SongFriendsCircleItem;

import java.util.ArrayList;

/**
 * The first page of each works list (a user's works of one kind) as last loaded, shown at once
 * before the server answers, plus the works the user just uploaded.
 */
public class FriendsCircleDao {
    private static FriendsCircleDao instance;
    private final AppDatabase db;

    private FriendsCircleDao(Context context) {
        db = AppDatabase.get(context);
    }

    public static synchronized FriendsCircleDao getInstance(Context context) {
        if (instance == null) {
            instance = new FriendsCircleDao(context);
        }
        return instance;
    }

    private static int songId(SongFriendsCircleItem item) {
        return item.mSong == null ? 0 : item.mSong.SongId;
    }

    private ContentValues values(int owner, int kind, SongFriendsCircleItem item, int position) {
        ContentValues values = new ContentValues();
        values.put("owner", owner);
        values.put("kind", kind);
        values.put("item_id", songId(item));
        values.put("position", position);
        values.put("data", db.json(item));
        return values;
    }

    /** The stored list, or null when none is stored. */
    public ArrayList<SongFriendsCircleItem> load(int owner, int kind) {
        ArrayList<SongFriendsCircleItem> items = db.list("friends_circle", SongFriendsCircleItem.class, "owner = ? AND kind = ?", AppDatabase.args(owner, kind), "position ASC", null);
        return items.isEmpty() ? null : items;
    }

    /** Replaces the stored first page of owner's list of this kind. */
    public synchronized void saveSongs(int owner, ArrayList<SongFriendsCircleItem> items, int kind) {
        SQLiteDatabase database = db.getWritableDatabase();
        database.beginTransaction();
        try {
            database.delete("friends_circle", "owner = ? AND kind = ?", AppDatabase.args(owner, kind));
            for (int i = 0; i < items.size(); i++) {
                database.insert("friends_circle", null, values(owner, kind, items.get(i), i));
            }
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    public void deleteSongs(int owner, int kind) {
        db.delete("friends_circle", "owner = ? AND kind = ?", AppDatabase.args(owner, kind));
    }

    /** A work just uploaded: first in its owner's list (kind 0), the newest upload on top. */
    public void saveItem(SongFriendsCircleItem item) {
        db.insert("friends_circle", values(item.mUid, 0, item, -(int) (System.currentTimeMillis() / 1000)));
    }

    public void save(SongFriendsCircleItem item) {
        saveItem(item);
    }

    public SongFriendsCircleItem getSong(int songId) {
        return db.first("friends_circle", SongFriendsCircleItem.class, "item_id = ?", AppDatabase.args(songId), "_id DESC");
    }

    public void deleteItem(int songId) {
        db.delete("friends_circle", "item_id = ?", AppDatabase.args(songId));
    }

    public void deleteSong(int songId) {
        deleteItem(songId);
    }
}
