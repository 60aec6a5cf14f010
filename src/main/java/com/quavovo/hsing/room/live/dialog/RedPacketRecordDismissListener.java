/*
 * Click listener that closes the red packet record dialog and then reports the click to the
 * analytics helper.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class RedPacketRecordDismissListener implements View.OnClickListener {
    final LiveRedPacketRecordDialog dialog;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The dismiss comes first; tracking still runs afterwards with the same view.
        this.dialog.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    RedPacketRecordDismissListener(LiveRedPacketRecordDialog dialog) {
        this.dialog = dialog;
    }
}
