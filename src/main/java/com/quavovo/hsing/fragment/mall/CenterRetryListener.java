/*
 * Retry action for a failed store (8004) reply: a click on the empty view reloads the fragment's
 * props, then reports the click to the analytics auto-track helper.
 */
package com.quavovo.hsing.fragment.mall;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class CenterRetryListener implements View.OnClickListener {
    final PropFragment fragment;

    CenterRetryListener(PropFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.fragment.refreshProps();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
