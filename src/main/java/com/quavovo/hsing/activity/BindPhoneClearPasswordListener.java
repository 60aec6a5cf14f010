/*
 * Handles a click on BindPhoneActivity's password clear control by acting directly on the
 * activity's package-visible fields. The phone and code fields give up focus first, then the
 * password field asks for it, and the click is reported to the analytics helper last.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Empties BindPhoneActivity's password field and gives it the focus.
 */
class BindPhoneClearPasswordListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneClearPasswordListener(BindPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.passwordEdit.setText("");
        if (activity.phoneEdit.isFocused()) {
            activity.phoneEdit.clearFocus();
        }
        if (activity.codeEdit.isFocused()) {
            activity.codeEdit.clearFocus();
        }
        activity.passwordEdit.requestFocus();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
