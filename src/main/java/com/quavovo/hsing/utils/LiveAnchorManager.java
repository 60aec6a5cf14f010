/*
 * Fetches the current user's followed anchors and reports how many of them are live.
 * requestFocusAnchor posts the user id and token to the index endpoint with this singleton as
 * listener. onResponse turns the reply into event -10 on the event bus, which is posted after
 * every response, failures included.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LiveAnchorManager implements HttpRequest.ResponseListener2 {

    private static LiveAnchorManager instance = null;
    /**
     * Holds the last length of the "live" array. It keeps its previous value when a reply fails or
     * lacks that array.
     */
    public int liveCount = 0;

    private LiveAnchorManager() {

    }

    public static LiveAnchorManager getInstance() {
        if (null == instance) {
            synchronized (LiveAnchorManager.class) {
                if (null == instance) {
                    instance = new LiveAnchorManager();
                }
            }
        }
        return instance;
    }


    public void requestFocusAnchor() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("action", "KTV.focusAnchor2");
        params.put("uid", HSingApplication.getInstance().getUid());
        params.put("token", HSingApplication.getInstance().getToken());
        HttpRequest.request(AppUrls.indexPhpUrl, "KTV.focusAnchor2", HttpRequest.HttpMethod.POST, params,
                this, 0, null);
    }

    @Override
    public void onResponse(int httpStatusCode, String content, int cookie, Object extraData) {
        EventBus.BusEvent event = new EventBus.BusEvent(-10);
        if (httpStatusCode == 200) {
            try {
                JSONObject object = new JSONObject(content);
                if (ResponseParser.isSuccess(object)) {
                    JSONObject dataObject = ResponseParser.getResponseData(object);
                    // Without a "live" key the event goes out with showToast false and no count in
                    // extraB.
                    if(dataObject.has("live")){
                        JSONArray json = dataObject.getJSONArray("live");
                        liveCount = json.length();
                        event.extraB = liveCount;
                        event.showToast = true;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(event);
    }

    public void release() {

    }

}
