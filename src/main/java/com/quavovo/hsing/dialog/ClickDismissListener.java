/*
 * Click handler that dismisses its ScoreResultDialog, then reports the click to the Sensors Data
 * auto-track helper.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClickDismissListener implements View.OnClickListener {
    final ScoreResultDialog dialog;

    ClickDismissListener(ScoreResultDialog scoreResultDialog) {
        super();
        dialog = scoreResultDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
