/*
 * Stores MySong recordings in the my_song table with their timeSpan, the current uid as owner and
 * the whole object as JSON. Lookup, update and delete match on time_span alone, while
 * getLocalSongs lists only the rows of the uid logged in at call time.
 */
package com.quavovo.hsing.db;

import android.content.ContentValues;
import android.content.Context;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MySong;

import java.util.ArrayList;

/**
 * The user's own recordings (works saved on the device and their upload state), keyed by their
 * timeSpan and kept per logged-in user, newest first.
 */
public class LocalSongManager {
    private static LocalSongManager instance;
    private final AppDatabase db;

    private LocalSongManager(Context context) {
        db = AppDatabase.get(context);
    }

    public static synchronized LocalSongManager getInstance(Context context) {
        if (instance == null) {
            instance = new LocalSongManager(context);
        }
        return instance;
    }

    /**
     * For callers without a Context; uses the application instance.
     */
    public static LocalSongManager getInstance() {
        return getInstance(HSingApplication.getInstance());
    }

    /**
     * Read on every call, so rows are tagged with whoever is logged in when they are saved or
     * listed.
     */
    private static int owner() {
        return HSingApplication.getInstance().getUid();
    }

    private ContentValues values(MySong song) {
        ContentValues values = new ContentValues();
        values.put("time_span", song.timeSpan);
        values.put("owner", owner());
        values.put("data", db.json(song));
        return values;
    }

    public long saveSong(MySong song) {
        return db.insert("my_song", values(song));
    }

    /**
     * Rewrites only data; time_span and owner keep the values set by saveSong.
     */
    public int update(MySong song) {
        ContentValues values = new ContentValues();
        values.put("data", db.json(song));
        return db.update("my_song", values, "time_span = ?", AppDatabase.args(song.timeSpan));
    }

    public int updateSong(MySong song) {
        return update(song);
    }

    public int deleteSong(long timeSpan) {
        return db.delete("my_song", "time_span = ?", AppDatabase.args(timeSpan));
    }

    public MySong findByTimeSpan(long timeSpan) {
        return db.first("my_song", MySong.class, "time_span = ?", AppDatabase.args(timeSpan), null);
    }

    public ArrayList<MySong> getLocalSongs() {
        // time_span DESC puts the largest timeSpan first.
        return db.list("my_song", MySong.class, "owner = ?", AppDatabase.args(owner()), "time_span DESC", null);
    }
}
