package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ClanPeopleClickListener implements View.OnClickListener {

    final ClanPeopleActivity activity;

    ClanPeopleClickListener(ClanPeopleActivity activity) {
        this.activity = activity;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // Calls the activity's canFinish first, then reports the click to SensorsData.
        activity.canFinish();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
