/*
 * Opens SMSWebActivity on the SMS login page, passing the caller's origin code, the page URL and a
 * background image. Request code 99 lets the caller pick out the result in onActivityResult. The
 * launch overloads simply delegate.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.valtemex.hsing.R;
import com.quavovo.hsing.activity.SMSWebActivity;

public class SmsLoginLauncher {

	public static void startSmsLogin(Activity activity, int from){
		startSmsLoginWithArgs(activity, null, null, from);
	}

	public static void startSmsLoginWithArgs(Activity activity, String countryCode, String phone, int from) {
		Intent intent = new Intent(activity, SMSWebActivity.class);
		// Country code and phone are optional and are added only when non-empty, so otherwise the
		// page receives no such extra.
		if(countryCode != null && !TextUtils.isEmpty(countryCode)) {
			intent.putExtra("param_sms_country", countryCode);
		}
		if(phone != null && !TextUtils.isEmpty(phone)) {
			intent.putExtra("param_sms_phone", phone);
		}
		intent.putExtra("param_from", from);
		intent.putExtra("base_webview_url", AppUrls.smsKitIndexUrl);
		intent.putExtra("extra_background_id", R.drawable.ic_bg_account_login);
		activity.startActivityForResult(intent, 99);
	}

	public static void launch(Activity activity, int from) {
		startSmsLogin(activity, from);
	}

	public static void launch(Activity activity, String countryCode, String phone, int from) {
		startSmsLoginWithArgs(activity, countryCode, phone, from);
	}
}
