/*
 * Keeps user profiles in the user_cache table, one row per uid with the profile as JSON in data,
 * through the shared AppDatabase. A single lazily created instance serves all callers; insertUser
 * writes or replaces a row, while updateUser and updateFansNum change only rows already present.
 */
package com.quavovo.hsing.data;

import android.content.ContentValues;
import android.content.Context;

import com.quavovo.hsing.db.AppDatabase;
import com.quavovo.hsing.model.UserInfo;

/**
 * The profiles of the users the app has seen, kept on the device by uid so that names and avatars
 * show before the server answers.
 */
public class AudioEncoder {
    private static AudioEncoder instance;
    private final AppDatabase db;

    private AudioEncoder(Context context) {
        db = AppDatabase.get(context);
    }

    public static synchronized AudioEncoder getInstance(Context context) {
        if (instance == null) {
            instance = new AudioEncoder(context);
        }
        return instance;
    }

    public UserInfo getUser(int uid) {
        return db.first("user_cache", UserInfo.class, "uid = ?", AppDatabase.args(uid), null);
    }

    public boolean hasUser(int uid) {
        return db.count("user_cache", "uid = ?", AppDatabase.args(uid)) > 0;
    }

    public long insertUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("uid", user.uid);
        values.put("data", db.json(user));
        // uid is the primary key of user_cache, so CONFLICT_REPLACE makes a second insert for the
        // same uid overwrite the stored profile instead of failing.
        return db.getWritableDatabase().insertWithOnConflict("user_cache", null, values, android.database.sqlite.SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int updateUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("data", db.json(user));
        return db.update("user_cache", values, "uid = ?", AppDatabase.args(user.uid));
    }

    /**
     * Reads, changes and rewrites the stored profile; returns 0 when the uid is not cached, so no
     * row is created.
     */
    public int updateFansNum(int uid, int fansNum) {
        UserInfo user = getUser(uid);
        if (user == null) {
            return 0;
        }
        user.fansNum = fansNum;
        return updateUser(user);
    }
}
