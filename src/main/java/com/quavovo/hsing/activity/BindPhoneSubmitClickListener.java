/*
 * Validates the bind-phone form when submit is clicked, then stores the account string and
 * password hash on BindPhoneActivity and calls submit(false). Validation stops at the first
 * failure and shows a single toast: the country zone is checked first, then a phone shorter than 6
 * characters, then a password shorter than 6.
 */
package com.quavovo.hsing.activity;

import android.text.TextUtils;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.crypto.HashUtils;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.views.AppToast;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class BindPhoneSubmitClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneSubmitClickListener(BindPhoneActivity bindPhoneActivity) {
        activity = bindPhoneActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (TextUtils.isEmpty(activity.countryText.getText().toString().trim())) {
            AppToast.showText(HSingApplication.getInstance(), ResourceHelper.getInstance().getString(R.string.please_select_country_zone));
        } else if (activity.phoneLength < 6) {
            AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.phone_number_format_wrong));
        } else if (activity.passwordLength < 6) {
            AppToast.showText(activity, ResourceHelper.getInstance().getString(R.string.password_at_least_6));
        } else {
            String phone = activity.phoneEdit.getText().toString().trim();
            String password = activity.passwordEdit.getText().toString().trim();
            // Example: countryCode 1 and phone 5551234 give "+1-5551234".
            activity.phoneAccount = "+" + activity.countryCode + "-" + phone;
            String charsetName = "UTF-8";
            String encodedPassword;
            try {
                // The password is URL-encoded before hashing, so "a b+c" becomes "a+b%2Bc" and the
                // SHA-1 covers that encoded form. Every Java platform must support UTF-8, so the
                // catch exists only because the exception is checked.
                encodedPassword = URLEncoder.encode(password, charsetName);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                encodedPassword = "";
            }
            activity.passwordHash = HashUtils.hash(encodedPassword, "SHA-1");
            activity.submit(false);
        }
        // The click is tracked for analytics on every click, whether or not validation passed.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
