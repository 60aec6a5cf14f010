/*
 * Loads the song-friends list cached for the current user, from a file in the download directory
 * named after the uid. The manager's parseSongs parses it, and the result is posted to the
 * manager's handler as message 1.
 */
package com.quavovo.hsing.ui.songfriends;

import android.os.Message;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class CacheLoadTask implements Runnable {
    final SongFriendsManager adapter;

    CacheLoadTask(SongFriendsManager adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        ArrayList result = new ArrayList<>();

        String cacheName = "cache_song_friends_circle_" + HSingApplication.getInstance().getUid();
        File f = new File(StorageUtil.getDownloadDir(), cacheName);
        String content = StorageUtil.readText(f, false);
        try {
            JSONArray jsonArray = new JSONArray(content);
            adapter.parseSongs(result, jsonArray, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A parse failure or an empty cache leaves the list empty, and then nothing is posted, so
        // the handler only receives non-empty lists.
        if (result.size() != 0) {
            Message.obtain(adapter.handler, 1, result).sendToTarget();
        }
    }
}
