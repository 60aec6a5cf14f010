/*
 * Click listener for the invite-friend chorus screen whose only effect is reporting the click to
 * Sensors Data; it holds the activity but takes no action on it.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class InviteFriendChorusClickListener implements View.OnClickListener {
    final InviteFriendChorusActivity activity;

    InviteFriendChorusClickListener(InviteFriendChorusActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
