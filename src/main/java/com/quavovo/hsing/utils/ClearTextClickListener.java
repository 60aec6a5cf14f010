/*
 * Empties the given EditText when the bound view is clicked, then hands the click to
 * SensorsDataAutoTrackHelper so the click is reported for automatic tracking.
 */
package com.quavovo.hsing.utils;

import android.view.View;
import android.widget.EditText;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class ClearTextClickListener implements View.OnClickListener {
    final EditText editText;

    ClearTextClickListener(EditText editText) {
        this.editText = editText;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        editText.setText("");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
