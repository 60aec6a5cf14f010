/*
 * Click handler that hides the view given at construction, which need not be the clicked one, and
 * then reports the click to the analytics helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class MeHideViewClickListener implements View.OnClickListener {
    final MeFragment fragment;
    final View view;

    MeHideViewClickListener(MeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View clicked) {
        this.view.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
    }
}
