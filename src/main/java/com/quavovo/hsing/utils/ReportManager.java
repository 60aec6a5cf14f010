/*
 * Sends a tag-click report to the server and logs successful replies. One lazily created instance
 * is shared, and it also serves as the response listener.
 */
package com.quavovo.hsing.utils;

import android.util.Log;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportManager implements HttpRequest.ResponseListener2{
    private final static int REPORT_ID_TAG_CLICK = 1;
    private static ReportManager instance;

    private ReportManager() {

    }

    public static ReportManager getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists.
        if (instance == null) {
            synchronized (ReportManager.class) {
                if (instance == null) {
                    instance = new ReportManager();
                }

            }
        }
        return instance;
    }

    public void reportTagClick(int id, int from) {
        int uid = HSingApplication.getInstance().getUid();
        String token = HSingApplication.getInstance().getToken();

        HashMap<String, Object> params = new HashMap<>();
        // The request carries the user's uid and token, the from value, and the clicked id as aid.
        params.put("uid", uid);
        params.put("token", token);
        params.put("from", from);
        params.put("aid", id);
        params.put("action", "activity.tagClickActivity");

        // Request id 1 lets onResponse tell which report answered; from also rides along as the
        // tag.
        HttpRequest.sendRequest(AppUrls.indexPhpUrl, "activity.tagClickActivity", HttpRequest
                        .HttpMethod.GET,
                params, this, REPORT_ID_TAG_CLICK, from);
    }

    @Override
    public void onResponse(int httpCode, String bodyText, int requestId, Object tag) {
        // Non-200 responses are ignored.
        if (httpCode != HttpURLConnection.HTTP_OK) {
        } else {
            try {
                JSONObject jSONObject = new JSONObject(bodyText);
                // A body that is not JSON is caught and printed; success is judged by
                // ResponseParser.
                boolean success = ResponseParser.isSuccess(jSONObject);
                if (requestId == REPORT_ID_TAG_CLICK) {
                    if (success) {
                        // tag is the from value given at send time, so it must stay an Integer.
                        Log.i("ReportManager", "report activity tag click :ID " + ((Integer) tag).intValue());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
