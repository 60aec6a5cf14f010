/*
 * Closes the held SearchSongFragment when its view is clicked, then hands the view to
 * SensorsDataAutoTrackHelper so the click is recorded for analytics after the dismiss call.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class SearchSongDismissClickListener implements View.OnClickListener {
    SearchSongDismissClickListener(SearchSongFragment fragment) {
        this.fragment = fragment;
    }
    final SearchSongFragment fragment;

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        fragment.dismiss();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
