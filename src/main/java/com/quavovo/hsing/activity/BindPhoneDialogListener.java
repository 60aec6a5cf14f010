/*
 * Closes BindPhoneActivity2 with an intent that carries its phone number, token, zone code and
 * status 0, whichever dialog item is chosen.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class BindPhoneDialogListener implements ItemSelectListener {
	
	final BindPhoneActivity2 activity;
	
	BindPhoneDialogListener(BindPhoneActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onSelect(CustomDialog alerter, int item) {
		Intent intent = new Intent();
		intent.putExtra("phone_num", activity.phoneNum);
		intent.putExtra("token", activity.token);
		intent.putExtra("code", activity.zoneCode);
		intent.putExtra("status", 0);
		// -1 is Activity.RESULT_OK; the result has to be set before finish() for the calling
		// activity to receive it.
		activity.setResult(-1, intent);
		activity.finish();
	}
}
