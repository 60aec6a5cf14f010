/*
 * Click listener that closes KingOfSingDialog with dismissAllowingStateLoss, which does not throw
 * if state was already saved, then reports the click to the analytics SDK.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class KingOfSingDismissListener implements View.OnClickListener {
    final KingOfSingDialog dialog;

    KingOfSingDismissListener(KingOfSingDialog kingOfSingDialog) {
        dialog = kingOfSingDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        dialog.dismissAllowingStateLoss();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
