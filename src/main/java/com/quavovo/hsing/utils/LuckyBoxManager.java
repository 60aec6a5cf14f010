package com.quavovo.hsing.utils;

import android.os.Bundle;

/**
 * Lucky boxes sent to a work, as the web pages ask for them; ConfigCache sends them and plays
 * the gift that comes out.
 */
public class LuckyBoxManager {
    private static final LuckyBoxManager instance = new LuckyBoxManager();

    public static LuckyBoxManager getInstance() {
        return instance;
    }

    /** Sends a lucky box of boxType to the work songId; extras describe the send as for a gift. */
    public void sendSongLuckyBox(int songId, int boxType, Bundle extras) {
        ConfigCache.getInstance().openLuckyBox(songId, boxType, extras);
    }
}
