/*
 * Opens the SMS verification web page with the app package, country code, phone number and source
 * appended to its URL, and hands the token the page reports back to the calling activity.
 */
package com.quavovo.hsing.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.views.HSingWebView;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSWebFragment extends WebFragment {

    private static final String TAG = SMSWebFragment.class.getName();
    private String phone;
    private String country;
    private int from;

    @Override
    protected void onSetupViews() {
        super.onSetupViews();
        Bundle bundle = getArguments();
        if (bundle != null) {
            phone = bundle.getString("param_sms_phone");
            country = bundle.getString("param_sms_country");
        }

        String bundleId = HSingApplication.getInstance().getPackageName();
        String url = webView.getUrl();

        // The first parameter joins with ? or & depending on whether the URL already has a query.
        // Example: a URL without ? gains ?bundleId=<package>, then &country=+63 when country is
        // 63, then &mobile=<phone>.
        if (url.contains("?")) {
            url += "&bundleId=" + bundleId;
        } else {
            url += "?bundleId=" + bundleId;
        }

        if (!TextUtils.isEmpty(country)) {
            url += "&country=+" + country;
        }

        if (!TextUtils.isEmpty(phone)) {
            url += "&mobile=" + phone;
        }

        // param_from defaults to -1 and is appended in every case; the value is also kept for
        // getTrackProperties.
        from = bundle.getInt("param_from", -1);
        url += "&from=" + from;

        webView.setUrl(url);
    }


    @Override
    public HSingWebView.JsBridge createWebClient(HSingWebView view) {
        return new SmsTokenBridge(view);
    }


    /**
     * Bridge whose onGetTokenResult the page's JavaScript can call.
     */
    public class SmsTokenBridge extends HSingWebView.JsBridge {

        public SmsTokenBridge(HSingWebView view) {
            view.super();
        }

        @JavascriptInterface
        public void onGetTokenResult(String token, String mobile, String zoneCode) {
            LogUtil.info(TAG, "onGetTokenResult, mobile=" + mobile + " zoneCode=" + zoneCode);
            //  +63+ 如果有此类数据将其剔除
            if (zoneCode.startsWith("+")) {
                zoneCode = zoneCode.substring(1);
            }
            if (zoneCode.endsWith("+")) {
                zoneCode = zoneCode.substring(0, zoneCode.length() - 1);
            }
            // The result goes back only while the host activity is alive: RESULT_OK with the
            // token, mobile and cleaned zone code, after which the activity closes.
            if (SMSWebFragment.this.getActivity() != null && !SMSWebFragment.this.getActivity().isFinishing()
                    && !SMSWebFragment.this.getActivity().isDestroyed()) {
                Intent intent = new Intent();
                intent.putExtra("result_sms_token", token);
                intent.putExtra("result_sms_mobile", mobile);
                intent.putExtra("result_sms_zone_code", zoneCode);
                SMSWebFragment.this.getActivity().setResult(Activity.RESULT_OK, intent);
                SMSWebFragment.this.getActivity().finish();
            }
        }
    }

    @Override
    public JSONObject getTrackProperties() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // A from of 0 adds nothing; 2 is reported as 0 and the field itself becomes 0, so a later
        // call returns an empty object. Other values, -1 included, are reported as they are.
        if (from != 0) {
            if (from == 2) {
                from = 0;
            }
            jsonObject.put("login_verifycode_src", from);
        }


        return jsonObject;
    }
}
