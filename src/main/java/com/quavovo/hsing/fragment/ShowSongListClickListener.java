/*
 * Click handler that shows the BaseSongFragment's loading view, starts its animation and requests
 * page 0 from the fragment. It then reports the click to the analytics SDK.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ShowSongListClickListener implements View.OnClickListener {
    final BaseSongFragment fragment;

    ShowSongListClickListener(BaseSongFragment fragment) {
        this.fragment = fragment;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        fragment.loadingDialog.setVisibility(View.VISIBLE);
        fragment.loadingDialog.startLoading();
        fragment.requestPage(0);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
