/*
 * Dismisses the PrepareChorusDialog it was built with when its view is clicked, and then reports
 * that click to SensorsDataAutoTrackHelper.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DismissClickListener implements View.OnClickListener {
    final PrepareChorusDialog dialog;

    DismissClickListener(PrepareChorusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dialog.dismiss();
        // The click is reported after the dismissal, so tracking runs even though the dialog is
        // already gone.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
