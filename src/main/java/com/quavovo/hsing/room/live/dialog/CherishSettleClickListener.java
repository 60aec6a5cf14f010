/*
 * A click listener on the cherish error view that asks the dialog to request the fans info again,
 * then reports the click to Sensors analytics.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class CherishSettleClickListener implements View.OnClickListener {
    final CherishFansObserver parent;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The result arrives later through CherishFansObserver, which picks the layout again.
        LiveCherishDialog.refreshFansInfo(parent.dialog);
        // The click is tracked after the refresh call, so it is tracked on every click.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    CherishSettleClickListener(CherishFansObserver cherishFansObserver) {
        this.parent = cherishFansObserver;
    }
}
