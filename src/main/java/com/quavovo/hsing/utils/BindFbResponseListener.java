package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * Reply to bind_fb, posted as the given event (704): success keeps the Facebook name as the
 * user's bound account; a refusal carries its code in extraB (302: already bound elsewhere).
 */
class BindFbResponseListener implements HttpRequest.ResponseListener2 {
    final String fbName;
    final EventBus.BusEvent event;

    BindFbResponseListener(String fbName, EventBus.BusEvent event) {
        this.fbName = fbName;
        this.event = event;
    }

    @Override
    public void onResponse(int statusCode, String response, int requestCode, Object tag) {
        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(response);
                int code = ResponseParser.getResponseCode(json);
                if (code <= 0) {
                    event.showToast = true;
                    UserPrefs.getInstance().setBindFacebookName(fbName);
                } else {
                    event.extraB = code;
                }
            } catch (Exception e) {
                event.parseFailed = true;
            }
        } else {
            event.netInvalid = true;
        }
        EventBus.getDefault().post(event);
    }
}
