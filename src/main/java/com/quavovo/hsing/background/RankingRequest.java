/*
 * Maps an event code to a ranking action and a cache key, then posts the request.
 * FriendsCircleCallback hands the reply to FriendsCircleResponse, which uses songType to lock and
 * fill CacheStore before posting the event.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.AppUrls;
import com.quavovo.hsing.utils.AreaUtils;
import com.quavovo.hsing.utils.UserPrefs;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

public class RankingRequest {
    EventBus.BusEvent message;
    /**
     * Set by send and read by FriendsCircleResponse as the CacheStore key, so it stays null until
     * send runs.
     */
    String songType;
    private String action;
    private int slice;
    int start;

    public RankingRequest(int requestCode, int slice, int start) {
        message = new EventBus.BusEvent(requestCode);
        this.slice = slice;
        this.start = start;
    }

    public void send() {
        HashMap<String, Object> requestData = new HashMap<String, Object>();
        switch (message.code) {
            case 520:
                action = "GetMvRanking";
                songType = "mv_song";
                break;
            case 504:
                action = "NewMusic";
                songType = "new_song";
                break;
            case 506:
                action = "GetWeekHotRanking";
                // The week-hot ranking is per area. The saved area name, or the default area, goes
                // into the request, into the cache key (area_song_ plus that name) and into the
                // event payload.
                String area = UserPrefs.getInstance().getString("key_rank_area_name",
                        AreaUtils.getDefaultArea());
                songType = "area_song_" + area;
                requestData.put("area", area);
                message.payload = area;
                break;
            case 502:
                action = "Recommend";
                songType = "recommend";
                break;
            case 508:
                action = "GetGoldenMelodyList";
                songType = "official_song";
                break;
            case 510:
                action = "GetChorusRanking";
                songType = "chorus_song";
                break;
            // Any other code returns before sending, so no response and no event follow.
            default:
                return;
        }
        requestData.put("action", action);
        requestData.put("slice", slice);
        requestData.put("start", start);
        // The uid is sent as a string here.
        requestData.put("uid", "" + HSingApplication.getInstance().getUid());
        requestData.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.sendRequest(AppUrls.indexPhpUrl, action, HttpRequest.HttpMethod.POST, requestData, new FriendsCircleCallback(this), 0,
                null);
    }
}
