/*
 * Reports a confirmed recharge to Adjust. On an HTTP 200 reply whose response_data has succ true,
 * it sends a revenue event tagged with the uid and the record id, then records register retention.
 * Any other reply is ignored, and a JSON error is only printed.
 */
package com.quavovo.hsing.utils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.http.HttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

final class RechargeTrackCallback implements HttpRequest.ResponseListener2 {
    @Override
    public void onResponse(int resultCode, String response, int requestCode, Object bundleData) {
        if (resultCode == 200) {
            try {
                JSONObject root = new JSONObject(response);
                if (root.has("response_data")) {
                    JSONObject data = root.getJSONObject("response_data");
                    if (data.optBoolean("succ", false)) {
                        AdjustEvent event = new AdjustEvent(HSingApplication.getResString(R.string.adjust_cost_token));
                        event.addCallbackParameter("uid", "" + HSingApplication.getInstance().getUid());
                        event.addCallbackParameter("id", "" + data.optLong("id", 0L));
                        // Missing fields fall back to id 0, money 0.0 and currency USD, so the
                        // event is still sent.
                        event.setRevenue(data.optDouble("money", 0.0), data.optString("currency", "USD"));
                        Adjust.trackEvent(event);
                        ReportUtil.reportRegisterRetention(new int[]{R.string.se_recharge, R.string.sec_recharge, R.string.fir_recharge});
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
