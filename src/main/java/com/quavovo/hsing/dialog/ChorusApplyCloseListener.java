/*
 * Click handler for the close button of a ChorusApplyDialog: it dismisses the dialog, then reports
 * the click to the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ChorusApplyCloseListener implements View.OnClickListener {
    final ChorusApplyDialog dialog;

    ChorusApplyCloseListener(ChorusApplyDialog chorusApplyDialog) {
        super();

        dialog = chorusApplyDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
