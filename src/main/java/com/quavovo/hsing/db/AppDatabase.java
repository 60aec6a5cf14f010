/*
 * Single SQLite helper for the app, opened on the application context so the instance does not
 * hold an activity context. Stores read and write rows through these helpers: list and first
 * deserialize only the data column with the shared Gson, count runs COUNT(*), and args turns
 * values into the string selection arguments the where clauses take.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;

import java.util.ArrayList;

/**
 * The app's local SQLite database. Each table keeps the columns its stores look rows up by, and
 * the whole object as JSON in "data".
 */
public final class AppDatabase extends SQLiteOpenHelper {
    private static AppDatabase instance;
    public final Gson gson = new Gson();

    private AppDatabase(Context context) {
        // Database file hsing.db at schema version 1; onCreate runs only when the file does not
        // yet exist.
        super(context.getApplicationContext(), "hsing.db", null, 1);
    }

    public static synchronized AppDatabase get(Context context) {
        if (instance == null) {
            instance = new AppDatabase(context);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, login_time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE my_song (_id INTEGER PRIMARY KEY AUTOINCREMENT, time_span INTEGER, owner INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, peer INTEGER, time INTEGER, status INTEGER, read INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE notice (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, type INTEGER, time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE clan_message (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, clan_id INTEGER, msg_id INTEGER, time INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE session (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, type INTEGER, uid INTEGER, time INTEGER, unread INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE friends_circle (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, kind INTEGER, item_id INTEGER, position INTEGER, data TEXT)");
        db.execSQL("CREATE TABLE photo (_id INTEGER PRIMARY KEY AUTOINCREMENT, uid INTEGER, photo_id INTEGER, local INTEGER, data TEXT)");
        // user_cache is keyed by uid itself rather than an autoincrement _id, which lets a
        // replace-on-conflict insert overwrite a user's row.
        db.execSQL("CREATE TABLE user_cache (uid INTEGER PRIMARY KEY, data TEXT)");
        db.execSQL("CREATE TABLE room (_id INTEGER PRIMARY KEY AUTOINCREMENT, owner INTEGER, room_id INTEGER, mode INTEGER, visit_time INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public String json(Object value) {
        return gson.toJson(value);
    }

    public long insert(String table, ContentValues values) {
        return getWritableDatabase().insert(table, null, values);
    }

    public int update(String table, ContentValues values, String where, String... args) {
        return getWritableDatabase().update(table, values, where, args);
    }

    public int delete(String table, String where, String... args) {
        return getWritableDatabase().delete(table, where, args);
    }

    /** The objects of the rows that match, in the given order; limit null for all. */
    public <T> ArrayList<T> list(String table, Class<T> type, String where, String[] args, String orderBy, String limit) {
        ArrayList<T> result = new ArrayList<>();
        // Only data is selected; the other columns serve lookup and ordering alone. The cursor is
        // closed by try-with-resources even if Gson throws.
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"data"}, where, args, null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                T item = gson.fromJson(cursor.getString(0), type);
                // Gson returns null for a null column value, so such rows are dropped rather than
                // added as null.
                if (item != null) {
                    result.add(item);
                }
            }
        }
        return result;
    }

    public <T> T first(String table, Class<T> type, String where, String[] args, String orderBy) {
        // Reuses list with limit "1", so orderBy decides which row wins; AccountDao, for example,
        // orders by login_time DESC to get the latest login.
        ArrayList<T> rows = list(table, type, where, args, orderBy, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public int count(String table, String where, String... args) {
        try (Cursor cursor = getReadableDatabase().query(table, new String[]{"COUNT(*)"}, where, args, null, null, null)) {
            // A COUNT(*) query yields one row; the 0 fallback only covers an empty cursor.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        }
    }

    /**
     * Converts each value with String.valueOf, e.g. args(7, 1650000000L) gives {"7",
     * "1650000000"}; a null becomes the text "null".
     */
    public static String[] args(Object... values) {
        String[] out = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = String.valueOf(values[i]);
        }
        return out;
    }
}
