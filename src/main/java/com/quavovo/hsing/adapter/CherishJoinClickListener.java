/*
 * Opens CherishJoinedActivity when a view is clicked, using the context of the owning
 * PrivateChatAdapter, then reports the click to the Sensors Data auto-track helper.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.ui.CherishJoinedActivity;

class CherishJoinClickListener implements View.OnClickListener {
    final PrivateChatAdapter owner;

    CherishJoinClickListener(PrivateChatAdapter adapter) {
        owner = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // FLAG_ACTIVITY_NEW_TASK lets the start work even when that context is not an Activity.
        owner.context.startActivity(new Intent(owner.context, CherishJoinedActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
