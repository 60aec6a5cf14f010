/*
 * Turns the HTTP response to a Facebook binding request into flags on a prepared EventBus event,
 * then posts that event.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

final class RescodeResponseListener implements HttpRequest.ResponseListener2 {
    final String sessionId;
    final EventBus.BusEvent event;

    RescodeResponseListener(String facebook_sessionId, EventBus.BusEvent bevent) {
        sessionId = facebook_sessionId;
        event = bevent;
    }

    @Override
    public void onResponse(int code, String response, int visit_how, Object pack) {
        int rescode;
        // A non-200 status only sets netInvalid.
        if (code == HttpURLConnection.HTTP_OK) {
            String result = new String(response);

            JSONObject rescode_json;
            try {
                rescode_json = new JSONObject(result);

                // Without a rescode field, the event is posted unchanged.
                if (rescode_json.has("rescode")) {
                    rescode = rescode_json.getInt("rescode");
                    switch (rescode) {
                        // 200 stores the session id as the bound Facebook name and asks for a
                        // toast. 302 is passed through in extraB, and any other code sets extraB
                        // to 0.
                        case 200:
                            UserPrefs.getInstance().setBindFacebookName("" + sessionId);
                            event.showToast =true;
                            break;
                        case 302:
                            event.extraB = 302;
                            break;
                        default:
                            event.extraB = 0;
                            break;
                    }
                }
            } catch (JSONException e) {
                // Malformed JSON marks parseFailed, and the event is still posted below.
                e.printStackTrace();
                event.parseFailed = true;
            }

        } else {
            event.netInvalid = true;
        }
        EventBus.getDefault().post(event);
    }
}
