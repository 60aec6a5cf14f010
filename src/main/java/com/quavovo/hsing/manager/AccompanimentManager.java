package com.quavovo.hsing.manager;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.google.gson.Gson;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.Song;

import java.util.ArrayList;

/**
 * The accompaniments on the device: songs the user downloaded or opened, kept per user with
 * their download state (1 = downloaded) and last access, background music (bgm) apart from songs
 * to sing. Lists are ordered by last access, newest first.
 */
public class AccompanimentManager extends SQLiteOpenHelper {
    private static AccompanimentManager instance;
    private final Gson gson = new Gson();

    private AccompanimentManager() {
        super(HSingApplication.getInstance(), "local_song.db", null, 1);
    }

    public static synchronized AccompanimentManager getInstance() {
        if (instance == null) {
            instance = new AccompanimentManager();
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE song (_id INTEGER PRIMARY KEY AUTOINCREMENT, song_id INTEGER, owner INTEGER, bgm INTEGER, state INTEGER, access INTEGER, data TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private static String uid() {
        return String.valueOf(HSingApplication.getInstance().getUid());
    }

    private ArrayList<Song> query(String where, String... args) {
        ArrayList<Song> songs = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("song", new String[]{"data"}, where, args, null, null, "access DESC, _id DESC")) {
            while (cursor.moveToNext()) {
                songs.add(gson.fromJson(cursor.getString(0), Song.class));
            }
        }
        return songs;
    }

    public ArrayList<Song> getSongs(boolean bgm) {
        return query("owner = ? AND bgm = ?", uid(), bgm ? "1" : "0");
    }

    public ArrayList<Song> getSongs() {
        return getSongs(false);
    }

    public ArrayList<Song> getLocalSongs(boolean bgm) {
        return getSongs(bgm);
    }

    /** Every stored song, whoever it belongs to (moved to the logged-in user after login). */
    public ArrayList<Song> getLocalSongs() {
        return query(null);
    }

    public ArrayList<Song> getDownloadedSongs(boolean bgm) {
        return query("owner = ? AND bgm = ? AND state = 1", uid(), bgm ? "1" : "0");
    }

    public Song getSong(int songId) {
        ArrayList<Song> songs = query("owner = ? AND song_id = ?", uid(), String.valueOf(songId));
        return songs.isEmpty() ? null : songs.get(0);
    }

    /** Stores the song for the user it belongs to (the logged-in user when it has none), replacing an earlier copy. */
    public void updateSong(Song song) {
        if (song.getBelongUid() == 0) {
            song.setBelongUid(HSingApplication.getInstance().getUid());
        }
        if (song.access == 0) {
            song.access = System.currentTimeMillis();
        }
        ContentValues values = new ContentValues();
        values.put("song_id", song.getSongId());
        values.put("owner", song.getBelongUid());
        values.put("bgm", song.isBgm ? 1 : 0);
        values.put("state", song.getDownloadState());
        values.put("access", song.access);
        values.put("data", gson.toJson(song));
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete("song", "song_id = ? AND (owner = ? OR owner = 0)", new String[]{String.valueOf(song.getSongId()), String.valueOf(song.getBelongUid())});
            db.insert("song", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** Stores the song as the one the user opened last. */
    public void saveSong(Song song) {
        song.access = System.currentTimeMillis();
        updateSong(song);
    }

    public void save(Song song) {
        saveSong(song);
    }

    public int deleteSong(int songId, int uid) {
        return getWritableDatabase().delete("song", "song_id = ? AND owner = ?", new String[]{String.valueOf(songId), String.valueOf(uid)});
    }

    public int removeSong(int songId, int uid) {
        return deleteSong(songId, uid);
    }
}
