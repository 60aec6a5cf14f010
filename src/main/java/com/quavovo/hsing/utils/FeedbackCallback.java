/*
 * Handles the server's reply to a feedback submission. On HTTP 200 it parses the body as JSON and
 * shows the is_feedback toast only when ResponseParser reports success and response_data is true;
 * any other status, a false flag or malformed JSON shows nothing.
 */
package com.quavovo.hsing.utils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.HttpRequest;
import com.quavovo.hsing.views.AppToast;

import org.json.JSONException;
import org.json.JSONObject;

final class FeedbackCallback implements HttpRequest.ResponseListener2 {
    @Override
    public void onResponse(int status, String response, int responseId, Object args) {
        if (status == 200) {
            try {
                JSONObject mainObject = new JSONObject(response);
                // getBoolean throws JSONException when response_data is missing or not a boolean,
                // so such replies end in the catch with only a stack trace.
                if (ResponseParser.isSuccess(mainObject)
                        && mainObject.getBoolean("response_data")) {
                    AppToast.showTextRes(HSingApplication.getContext(), R.string.is_feedback);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


}
