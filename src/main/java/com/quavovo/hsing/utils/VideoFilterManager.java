package com.quavovo.hsing.utils;

/**
 * The video filter chosen in rooms; a fresh start goes back to the original picture.
 */
public class VideoFilterManager {
    static final String KEY_FILTER = "key_filtre_video2";

    public static void reset() {
        SettingsStore.getInstance().putString(KEY_FILTER, "origin");
    }
}
