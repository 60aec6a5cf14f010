/*
 * Handles the register response for FindPasswordActivity. An HTTP 200 whose rescode is not 401 to
 * 404 counts as a success: mode becomes 1, an Adjust event is tracked with the returned uid, and a
 * verify code is sent. Every other outcome dismisses loading, builds a register_fail message with
 * the HTTP status and the rescode or raw body, and logs and reports it.
 */
package com.quavovo.hsing.activity;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.net.HttpURLConnection;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

class RegisterFailCallback implements HttpRequest.ResponseListener2 {

    final FindPasswordActivity activity;

    RegisterFailCallback(FindPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(int statusCode, String result, int requestType, Object data) {
        // A response that arrives after the activity has begun finishing is dropped without any
        // report.
        if (activity.isFinishing()) {
            return;
        }

        String reportInfo;
        int resCode;
        if (statusCode == HttpURLConnection.HTTP_OK) {
            try {
                JSONObject json = new JSONObject(result);
                resCode = json.getInt("rescode");
                // For example, rescode 403 with message "x" shows the toast "403:x" and reports
                // the register_failed text followed by (http:200)(result:403).
                switch (resCode) {
                    case 401:
                    case 402:
                    case 403:
                    case 404: {
                        activity.dismissLoadingDialog();
                        Toast.makeText(activity, resCode + ":" + json.getString("message"), Toast.LENGTH_SHORT).show();
                        reportInfo = ResourceHelper.getInstance().getString(R.string.register_failed) + "(http:" + statusCode + ")(result:" + resCode + ")";
                    }
                    break;
                    default: {
                        activity.mode = 1;

                        HashMap<String, String> map = new HashMap<>();
                        // A reply without uid throws here and lands in the JSON error branch, so
                        // it is reported as a failure.
                        map.put("uid", json.getString("uid"));
                        ReportUtil.trackAdjustEvent(HSingApplication.getResString(R.string.adjust_register_token), map);

                        activity.sendVerifyCode();
                        // Returning here skips the register_fail logging at the end of the method.
                        return;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                activity.dismissLoadingDialog();
                reportInfo = ResourceHelper.getInstance().getString(R.string.register_failed) + "(http:" + statusCode + ")(result:jsonex:" + result + ")";
            }
        } else {
            activity.dismissLoadingDialog();
            // A non-200 status reports result 0, because no body is parsed.
            reportInfo = ResourceHelper.getInstance().getString(R.string.register_failed) + "(http:" + statusCode + ")(result:" + 0 + ")";
        }
        ReportUtil.logEvent("register_fail", reportInfo);
        ReportUtil.reportEvent(activity.getApplicationContext(), "register_fail");
    }
}
