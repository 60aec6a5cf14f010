/*
 * Handles a tap on a user row. It takes the UserInfo at the position captured when the listener
 * was built and records that position in the adapter. It then opens UserSpaceActivity with the
 * user's uid through ActivityLauncher and reports the click to the Sensors Data tracker.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;

class UserClickListener implements View.OnClickListener {

    final UserAdapter.UserHolder holder;
    final int position;
    final UserAdapter adapter;

    UserClickListener(UserAdapter.UserHolder userHolder, UserAdapter userAdapter, int i) {
        this.holder = userHolder;
        this.adapter = userAdapter;
        this.position = i;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The index is the one fixed at construction, not the holder's current adapter position.
        UserInfo userInfo = this.adapter.users.get(this.position);
        // The full set of clicked positions and the most recent one are both updated before the
        // activity starts.
        this.adapter.clickedPositions.add(this.position);
        this.adapter.clickedPosition = this.position;
        Intent intent = new Intent(this.adapter.context, UserSpaceActivity.class);
        intent.putExtra("uid", userInfo.uid);
        ActivityLauncher.startActivity(this.adapter.context, intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
