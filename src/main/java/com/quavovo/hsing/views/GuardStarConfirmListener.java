/*
 * Handles the confirm button of GuardStarEditDialog. It reads the dialog's input field, parses
 * non-empty text as an integer, passes it to the dialog's callback when one is set, and then
 * closes the dialog.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class GuardStarConfirmListener implements View.OnClickListener {
    final GuardStarEditDialog dialog;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        String month = GuardStarEditDialog.getBinding(dialog).editInput.getText().toString();
        // An empty field only records the click, so the dialog stays open and no callback runs.
        if (month.length() == 0) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        } else {
            GuardStarEditDialog.ValueCallback2<Integer> callback = dialog.getCallback();
            if (callback != null) {
                Integer value = Integer.valueOf(month);
                callback.onResult(value);
            }

            dialog.dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }

    }

    GuardStarConfirmListener(GuardStarEditDialog dialog) {
        this.dialog = dialog;
    }

}
