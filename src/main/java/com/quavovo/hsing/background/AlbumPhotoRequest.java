/*
 * Builds and posts the GetAlbumPhoto call for one user's photos from an offset. AlbumPhotoCallback
 * routes the reply to AlbumPhotoResponse, which fills in and posts the event created here.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class AlbumPhotoRequest {
    int uid;
    int start;
    private int qty;
    BusEvent message;

    public AlbumPhotoRequest(int uid, int start, int qty) {
        this.uid = uid;
        this.start = start;
        this.qty = qty;
        // Event code 106 carries the target uid as its payload, so listeners can match the reply
        // to its user.
        message = new BusEvent(106);
        message.payload = this.uid;
    }

    public void send() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("start", start);
        // A qty of 0 leaves the count out of the request entirely.
        if (qty != 0) {
            params.put("qty", qty);
        }
        String action = "GetAlbumPhoto";
        params.put("action", action);
        params.put("uid", uid);
        params.put("selfUid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.sendRequest(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, params, new AlbumPhotoCallback(this), 0,
                null);
    }
}
