/*
 * Handles the home recommendation reply by filling in the owning RecommendLoader's shared message:
 * the body is parsed on HTTP 200, parseFailed is set on bad JSON, and netInvalid is set for any
 * other status.
 */
package com.quavovo.hsing.background;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;

class HomeResponseCallback implements HttpRequest.ResponseListener2 {
    final RecommendLoader owner;
    HomeResponseCallback(RecommendLoader owner){
        this.owner = owner;
    }

    @Override
    public void onResponse(int statusCode, String responseBody, int flag, Object extraValue) {
        if (statusCode == HttpsURLConnection.HTTP_OK) {
            try {
                owner.parseResponse(responseBody, true);
            } catch (JSONException e) {
                e.printStackTrace();
                owner.message.parseFailed = true;
            }
        } else {
            owner.message.netInvalid = true;
        }

        // The post happens on every path, so subscribers always hear back, whether the message
        // carries modules or only a failure flag.
        EventBus.getDefault().post(owner.message);
    }
}
