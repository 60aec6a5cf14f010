/*
 * Click listener that opens CountryCodeAct for a result, then reports the click to the Sensors
 * Data analytics SDK.
 */
package com.quavovo.hsing.activity;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.mvp.CountryCodeAct;

class BindPhoneCountryCodeClickListener implements View.OnClickListener {
    final BindPhoneActivity activity;

    BindPhoneCountryCodeClickListener(BindPhoneActivity bindPhoneActivity) {
        activity = bindPhoneActivity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The result of this launch comes back to BindPhoneActivity.onActivityResult with request
        // code 2.
        activity.startActivityForResult(new Intent(activity, CountryCodeAct.class), 2);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
