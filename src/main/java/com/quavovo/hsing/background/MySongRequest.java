/*
 * Builds and posts a GetMySong call for one user's songs, 20 at a time with stick set to 1.
 * SongFeedCallback routes the reply to SongFeedResponse, which fills in and posts the event
 * created here.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class MySongRequest {
    int uid;
    int songId;
    EventBus.BusEvent message;
    int type;

    public MySongRequest(int uid, int songId, int requestCode, int type) {
        this.uid = uid;
        this.type = type;
        this.songId = songId;
        // The caller picks the event code, and the uid is the payload. A songId of 0 makes
        // SongFeedResponse treat the reply as a first page for storage.
        message = new EventBus.BusEvent(requestCode);
        message.payload = this.uid;
    }

    public void send() {
        HashMap<String, Object> requestData = new HashMap<>();
        String action = "GetMySong";
        requestData.put("action", action);
        requestData.put("uid", uid);
        requestData.put("songId", songId);
        requestData.put("qty", 20);
        requestData.put("selfUid", HSingApplication.getInstance().getUid());
        requestData.put("token", HSingApplication.getInstance().getToken());
        requestData.put("type", type);
        requestData.put("stick", 1);
        HttpRequest.sendRequest(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, requestData, new SongFeedCallback(this), 0, null);
    }
}
