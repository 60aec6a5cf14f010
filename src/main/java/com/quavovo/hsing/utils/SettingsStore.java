/*
 * Wraps one SharedPreferences file, which sp() opens lazily under the name getSpFileName returns,
 * behind typed getters and setters. Every write goes through edit().apply(), which updates the
 * in-memory values at once and saves to disk in the background. The alias names (putValue, put,
 * save, get, load, setBoolean) only forward to the typed methods, and each named setting fixes its
 * own key and default. A subclass switches files by returning a new name from getSpFileName and
 * then calling reload.
 */
package com.quavovo.hsing.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavovo.hsing.HSingApplication;

/**
 * The app-wide preference store (one SharedPreferences file). UserPrefs keeps a file per user
 * on the same methods by overriding getSpFileName.
 */
public class SettingsStore {
    private static final String KEY_COUNTRY_CODE = "key_country_code";
    private static final String KEY_AD_PAGES = "key_ad_pages";
    private static final String KEY_AD_PAGES_JSON = "key_ad_pages_json";
    private static final String KEY_IGNORED_VERSION = "key_ignored_version";
    private static final String KEY_SAVED_VERSION = "key_saved_version";
    private static final String KEY_LAUNCH_COUNT = "key_launch_count";
    private static final String KEY_PERSON_INFO = "key_person_info";
    private static final String KEY_UPDATE_INFO = "key_update_info";
    private static final String KEY_LOCAL_SONG_MIGRATED = "key_local_song_migrated";
    /**
     * The account string is appended to these prefixes, so each account keeps its own token and
     * uid entries in the same file.
     */
    private static final String PREFIX_TOKEN = "token_";
    private static final String PREFIX_UID = "uid_";

    /**
     * Used by sp() to open the file; it is protected so subclasses can reach it too.
     */
    protected final HSingApplication context;
    /**
     * Null until the first sp() call, and again for a moment inside reload.
     */
    private SharedPreferences sp;
    /** Launches counted before this one; read once by init. */
    private int launchCount;

    private static SettingsStore instance;

    protected SettingsStore(HSingApplication context) {
        this.context = context;
    }

    /**
     * Creates the store on first use with the application instance. The lock stops two threads
     * from each creating one. This always builds a plain SettingsStore, never a subclass.
     */
    public static SettingsStore getInstance() {
        if (null == instance) {
            synchronized (SettingsStore.class) {
                if (null == instance) {
                    instance = new SettingsStore(HSingApplication.getInstance());
                }
            }
        }
        return instance;
    }

    public static SettingsStore prefs() {
        return getInstance();
    }

    protected String getSpFileName() {
        return "hsing_settings";
    }

    /**
     * Synchronized together with reload, so no caller sees the field cleared partway through a
     * swap. The file name is read only when the file is opened, so a changed name takes effect
     * only after reload.
     */
    protected synchronized SharedPreferences sp() {
        if (sp == null) {
            sp = context.getSharedPreferences(getSpFileName(), Context.MODE_PRIVATE);
        }
        return sp;
    }

    /** Opens the file again, for a subclass whose file name has changed (a new user). */
    public synchronized void reload() {
        // Clearing the field first makes sp() ask getSpFileName again instead of returning the old
        // file.
        sp = null;
        sp();
    }

    /** Counts this launch; getLaunchCount then gives the launches before it (0 on the first). */
    public void init() {
        // Example: the stored value is 4 after four earlier launches, so launchCount becomes 4 and
        // the stored value becomes 5. A second call in the same process would read 5.
        launchCount = sp().getInt(KEY_LAUNCH_COUNT, 0);
        // Mirrors the count into a static field on the application, for code that reads it there.
        HSingApplication.launchCount = launchCount;
        putInt(KEY_LAUNCH_COUNT, launchCount + 1);
    }

    public int getLaunchCount() {
        // Stays 0 until init has run.
        return launchCount;
    }

    // ---- typed access ----

    public long getLong(String key, long def) {
        return sp().getLong(key, def);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public float getFloat(String key, float def) {
        return sp().getFloat(key, def);
    }

    public void putFloat(String key, float value) {
        sp().edit().putFloat(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return sp().getBoolean(key, def);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void setBoolean(String key, boolean value) {
        putBoolean(key, value);
    }

    public String getString(String key, String def) {
        return sp().getString(key, def);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public int getInt(String key, int def) {
        return sp().getInt(key, def);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clearAll() {
        // Removes every key in this store's file, including account tokens, uids and the launch
        // count.
        sp().edit().clear().apply();
    }

    // ---- the same under the generic names ----

    public void putValue(String key, boolean value) {
        putBoolean(key, value);
    }

    public void putValue(String key, String value) {
        putString(key, value);
    }

    public void putValue(String key, int value) {
        putInt(key, value);
    }

    public void putValue(String key, long value) {
        putLong(key, value);
    }

    public void putValue(String key, float value) {
        putFloat(key, value);
    }

    public boolean getValue(String key, boolean def) {
        return getBoolean(key, def);
    }

    public String getValue(String key, String def) {
        return getString(key, def);
    }

    public int getValue(String key, int def) {
        return getInt(key, def);
    }

    public long getValue(String key, long def) {
        return getLong(key, def);
    }

    public float getValue(String key, float def) {
        return getFloat(key, def);
    }

    public void put(String key, int value) {
        putInt(key, value);
    }

    public void put(String key, long value) {
        putLong(key, value);
    }

    public void put(String key, float value) {
        putFloat(key, value);
    }

    public void put(String key, String value) {
        putString(key, value);
    }

    public int get(String key, int def) {
        return getInt(key, def);
    }

    public long get(String key, long def) {
        return getLong(key, def);
    }

    public String get(String key, String def) {
        return getString(key, def);
    }

    public void save(String key, String value) {
        putString(key, value);
    }

    public String load(String key, String def) {
        return getString(key, def);
    }

    // ---- named settings ----

    public int getCountryCode() {
        // 0 when no code has been saved.
        return getInt(KEY_COUNTRY_CODE, 0);
    }

    public void setCountryCode(int code) {
        putInt(KEY_COUNTRY_CODE, code);
    }

    public String getAdPages() {
        // Null when never set, whereas person info and update info default to "".
        return getString(KEY_AD_PAGES, null);
    }

    public void setAdPages(String json) {
        putString(KEY_AD_PAGES, json);
    }

    public String getAdPagesJson() {
        return getString(KEY_AD_PAGES_JSON, null);
    }

    public void setAdPagesJson(String json) {
        putString(KEY_AD_PAGES_JSON, json);
    }

    /** The version the user chose not to update to. */
    public int getIgnoredVersion() {
        return getInt(KEY_IGNORED_VERSION, 0);
    }

    /**
     * Writes KEY_IGNORED_VERSION, the key getIgnoredVersion reads; saveVersion writes
     * KEY_SAVED_VERSION.
     */
    public void saveVersionCode(int versionCode) {
        putInt(KEY_IGNORED_VERSION, versionCode);
    }

    public int getSavedVersion() {
        return getInt(KEY_SAVED_VERSION, 0);
    }

    public void saveVersion(int versionCode) {
        putInt(KEY_SAVED_VERSION, versionCode);
    }

    public String getPersonInfo() {
        return getString(KEY_PERSON_INFO, "");
    }

    public void savePersonInfo(String json) {
        putString(KEY_PERSON_INFO, json);
    }

    public String getUpdateInfo() {
        return getString(KEY_UPDATE_INFO, "");
    }

    public void setUpdateInfo(String json) {
        putString(KEY_UPDATE_INFO, json);
    }

    public boolean isLocalSongMigrated() {
        return getBoolean(KEY_LOCAL_SONG_MIGRATED, false);
    }

    public void setLocalSongMigrated(boolean migrated) {
        putBoolean(KEY_LOCAL_SONG_MIGRATED, migrated);
    }

    /** Token and uid are kept per login account. */
    public String getToken(String account) {
        // Example: account "abc" uses the keys token_abc and uid_abc. The token is "" when none
        // was saved for that account, and getUid returns 0 in the same case.
        return getString(PREFIX_TOKEN + account, "");
    }

    public void saveToken(String account, String token) {
        putString(PREFIX_TOKEN + account, token);
    }

    public int getUid(String account) {
        return getInt(PREFIX_UID + account, 0);
    }

    public void saveUid(String account, int uid) {
        putInt(PREFIX_UID + account, uid);
    }
}
