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
        // The empty view retries: the member page is asked for again, then the click is reported.
        activity.loadMembers();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
