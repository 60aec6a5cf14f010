/*
 * Click handler for a clear control in the song search fragment: it hides the fragment's no-data
 * view, then records the click with the Sensors analytics helper.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchClearClickListener implements View.OnClickListener {
    final SearchSongFragment fragment;

    SearchClearClickListener(SearchSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.fragment.noDataView.setVisibility(View.GONE);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
