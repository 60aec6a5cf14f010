/*
 * Retry handler for the gift list that shows the loading dialog, hides the no-data view and
 * requests the gifts again. It then records the click for Sensors Data tracking.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class UserGiftsRefreshClickListener implements View.OnClickListener {
    final UserGiftsActivity activity;

    UserGiftsRefreshClickListener(UserGiftsActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.loadingDialog.show();
        activity.noDataView.hide();
        activity.requestGifts();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
