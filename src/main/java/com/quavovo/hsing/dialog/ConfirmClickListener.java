/*
 * Handles the confirm tap of a RingSetDialog. The input view's current text goes to the dialog's
 * confirm listener before the dialog is dismissed, and the click is then reported to the analytics
 * helper.
 */
package com.quavovo.hsing.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ConfirmClickListener implements View.OnClickListener {
    final RingSetDialog owner;

    ConfirmClickListener(RingSetDialog ringSetDialog) {
        owner = ringSetDialog;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        owner.getOnConfirmListener().onConfirm(owner.inputView.getText().toString());
        owner.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
