/*
 * Click handler that asks the radio room update dialog to close through its static helper, then
 * reports the click to Sensors Analytics.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class RadioRoomUpdateClickListener implements View.OnClickListener {
    final RadioRoomUpdateDialog dialog;

    RadioRoomUpdateClickListener(RadioRoomUpdateDialog radioRoomUpdateDialog) {
        this.dialog = radioRoomUpdateDialog;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        RadioRoomUpdateDialog.requestClose(this.dialog);
        // The click is tracked after the close request, on every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
