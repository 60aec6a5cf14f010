/*
 * Reloads friends through the fragment's loadFriends with the fragment's facebookToken, read when
 * the click happens, then reports the click to analytics.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FindFbRetryClickListener implements View.OnClickListener {
    final FindFBFragment fragment;

    FindFbRetryClickListener(FindFBFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        this.fragment.loadFriends(this.fragment.facebookToken);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
