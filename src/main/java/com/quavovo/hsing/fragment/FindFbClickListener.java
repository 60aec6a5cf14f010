package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FindFbClickListener implements View.OnClickListener {
    final FindFBFragment fragment;

    FindFbClickListener(FindFBFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // facebookToken is read when the click happens, not when the listener was created.
        this.fragment.loadFriends(this.fragment.facebookToken);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
