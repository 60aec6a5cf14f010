/*
 * Closes the MeleeResultDialog it was built with on any click, then reports that click to the
 * SensorsData auto-tracking helper.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class DismissClickListener implements View.OnClickListener {
    final MeleeResultDialog dialog;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View it) {
        this.dialog.dismiss();
        // Runs after dismiss, so the click is still tracked.
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    DismissClickListener(MeleeResultDialog dialog) {
        this.dialog = dialog;
    }
}
