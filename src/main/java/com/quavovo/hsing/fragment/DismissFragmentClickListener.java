/*
 * Closes the charm dialog when the bound view is tapped, then reports the click to Sensors
 * analytics.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissFragmentClickListener implements View.OnClickListener {
    final CharmDialogFragment dialogFragment;

    DismissFragmentClickListener(CharmDialogFragment fragment) {
        this.dialogFragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // dismissAllowingStateLoss does not throw if the host's state has already been saved.
        this.dialogFragment.dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
