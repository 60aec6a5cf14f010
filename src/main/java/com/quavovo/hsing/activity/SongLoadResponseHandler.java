/*
 * Fills an EventBus.BusEvent from a song-detail HTTP reply and posts it. A parsed Song goes into
 * extraB with showToast set, a body that fails to parse sets parseFailed, and a non-200 status
 * sets netInvalid.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class SongLoadResponseHandler implements HttpRequest.ResponseListener2 {

    final EventBus.BusEvent songHolder;

    SongLoadResponseHandler(EventBus.BusEvent songHolder) {
        this.songHolder = songHolder;
    }

    @Override
    public void onResponse(int statusCode, String result, int requestType, Object data) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(result);
                Song song = Song.parseToSong(json.getJSONObject("response_data"));
                songHolder.showToast = true;
                songHolder.extraB = song;
            } catch (JSONException e) {
                e.printStackTrace();
                songHolder.parseFailed = true;
            }
        } else {
            songHolder.netInvalid = true;
        }
        // The event is posted in every case, so subscribers must check the flags before they read
        // extraB.
        EventBus.getDefault().post(songHolder);
    }
}
