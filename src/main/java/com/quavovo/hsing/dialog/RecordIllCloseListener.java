/*
 * Handles clicks on RecordIllDialog's close button: it dismisses the dialog, then reports the
 * click to the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class RecordIllCloseListener implements View.OnClickListener {
    final RecordIllDialog dialog;

    RecordIllCloseListener(RecordIllDialog dialog) {
        this.dialog = dialog;
    }

    @SensorsDataInstrumented
    public void onClick(View view) {
        this.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
