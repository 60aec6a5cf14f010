/*
 * Click listener for one anchor row: it opens `UserSpaceActivity` with the user's uid as the
 * `"uid"` extra, then reports the click to the analytics helper.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.ActivityLauncher;

class FocusAnchorClickListener implements View.OnClickListener {
    final FocusAnchorAdapter owner;
    final UserInfo userInfo;

    FocusAnchorClickListener(FocusAnchorAdapter focusAnchorAdapter, UserInfo userInfo) {
        this.owner = focusAnchorAdapter;
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // The adapter's `context` (the application context) is read at click time and used both to
        // build the intent and to launch it.
        Intent intent = new Intent(owner.context, UserSpaceActivity.class);
        intent.putExtra("uid", userInfo.uid);
        ActivityLauncher.startActivity(owner.context, intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
