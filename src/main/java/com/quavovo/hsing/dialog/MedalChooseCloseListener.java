/*
 * Click handler that dismisses its owning MedalChooseDialog and then reports the click to Sensors
 * Data auto-tracking, so the click is tracked after the dialog has closed.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class MedalChooseCloseListener implements View.OnClickListener {
    final MedalChooseDialog owner;

    MedalChooseCloseListener(MedalChooseDialog medalChooseDialog) {
        owner = medalChooseDialog;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        owner.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
