/*
 * Click handler that closes the LiveChoseSongDialog it holds.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class DismissClickListener implements View.OnClickListener {
    final LiveChoseSongDialog dialog;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        dialog.dismiss();
        // The click is reported to Sensors Data auto-tracking after dismiss is requested.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    DismissClickListener(LiveChoseSongDialog dialog) {
        this.dialog = dialog;
    }
}
