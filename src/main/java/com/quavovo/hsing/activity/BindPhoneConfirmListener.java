/*
 * Dialog confirm handler that hands the phone number, token and zone code held by
 * BindPhoneActivity2 back to the caller as an OK result with status -1, then closes the activity.
 */
package com.quavovo.hsing.activity;

import android.app.Activity;
import android.content.Intent;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class BindPhoneConfirmListener implements ItemSelectListener {
    final BindPhoneActivity2 activity;

    BindPhoneConfirmListener(BindPhoneActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        Intent intent = new Intent();
        intent.putExtra("phone_num", activity.phoneNum);
        intent.putExtra("token", activity.token);
        intent.putExtra("code", activity.zoneCode);
        intent.putExtra("status", -1);

        // The result is set before finish so the caller receives these extras.
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
