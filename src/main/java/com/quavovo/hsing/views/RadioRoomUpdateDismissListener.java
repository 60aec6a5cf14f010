/*
 * Click listener that dismisses the radio room update dialog and then reports the click to Sensors
 * Data auto-tracking.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class RadioRoomUpdateDismissListener implements View.OnClickListener {
    final RadioRoomUpdateDialog dialog;

    RadioRoomUpdateDismissListener(RadioRoomUpdateDialog dialog) {
        this.dialog = dialog;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View it) {
        this.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }
}
