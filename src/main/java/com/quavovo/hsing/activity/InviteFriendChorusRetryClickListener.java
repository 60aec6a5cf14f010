/*
 * Retry button handler that rebuilds the invite screen's views and reloads the checked friends
 * passed in the Intent. It then records the click with the Sensors Data tracking helper.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class InviteFriendChorusRetryClickListener implements View.OnClickListener {
    final InviteFriendChorusActivity activity;

    InviteFriendChorusRetryClickListener(InviteFriendChorusActivity activity) {
        this.activity = activity;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        activity.initViews();
        activity.loadCheckedFriendsFromIntent();
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
