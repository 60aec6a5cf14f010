/*
 * Retries the live-data load when the no-data view is tapped: the view is hidden first, fetchData
 * runs, and the click is then reported to the analytics helper.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class LiveDataClickListener implements View.OnClickListener {
    final LiveDataFragment fragment;

    LiveDataClickListener(LiveDataFragment liveDataFragment) {
        this.fragment = liveDataFragment;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        this.fragment.getNoDataView().hide();
        this.fragment.fetchData();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
