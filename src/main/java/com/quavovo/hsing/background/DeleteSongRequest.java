/*
 * Represents one song deletion. The constructor prepares the BusEvent that will report the
 * outcome. deleteSong sends the POST, and its reply goes through DeleteSongCallback to
 * DeleteSongResponse.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class DeleteSongRequest {
    public DeleteSongRequest(int songId, int type) {
        this.songId = songId;
        this.type = type;
        // Types 0 and 1 share one event id and type 2 uses another. The song id goes into payload
        // so listeners can tell which song a result belongs to.
        if (0 == this.type || 1 == this.type) {
            state = new BusEvent(201);
        } else if (2 == this.type) {
            state = new BusEvent(211);
        }
        state.payload = songId;
    }

    /**
     * songId and state are package-private because DeleteSongResponse reads them through the
     * callback.
     */
    int songId;
    private int type;
    BusEvent state;

    public void deleteSong() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "DeleteSong");
        params.put("uid", HSingApplication.getInstance().getUserId());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("sid", songId);
        HttpRequest.request(AppUrls.indexPhpUrl, "DeleteSong", HttpRequest.HttpMethod.POST, params, new DeleteSongCallback(this), 0, null);
    }
}
