/*
 * Describes one edit to an uploaded song: type 1 sets its description and type 2 sets its privacy
 * to 0. The constructor picks the BusEvent for the type. modifySong sends the POST, and its reply
 * flows through ModifySongCallback to ModifySongResponse.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.SongFriendsCircleItem;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class ModifySongRequest {
    int type;
    /**
     * For type 1, value is the new description; for type 2 it is not sent to the server.
     */
    Object value;
    /**
     * song must be a SongFriendsCircleItem, because both modifySong and ModifySongResponse cast it
     * to that type.
     */
    Object song;
    BusEvent state;

    public ModifySongRequest(int type, Object value, Object song) {
        this.type = type;
        this.value = value;
        this.song = song;
        switch (this.type) {
            case 1:
                state = new BusEvent(220);
                break;
            case 2:
                state = new BusEvent(222);
                break;
        }
        state.showToast = false;
        // payload carries the edit type so listeners can tell which change this result reports.
        state.payload = type;
    }

    public void modifySong() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("uid", HSingApplication.getInstance().getUserId());
        params.put("token", HSingApplication.getInstance().getToken());
        params.put("action", "ModifySong");
        params.put("sid", ((SongFriendsCircleItem) song).mSong.getSongId());
        switch (type) {
            case 1:
                // ModifySongResponse casts value to String for this type, so a type 1 value must
                // be a String.
                params.put("desc", value.toString());
                break;
            case 2:
                params.put("privacy", 0);
                break;
        }
        HttpRequest.request(AppUrls.indexPhpUrl, "ModifySong", HttpRequest.HttpMethod.POST, params, new ModifySongCallback(this), 0, null);
    }
}
