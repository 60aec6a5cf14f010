/*
 * Hands a tapped LiveRoleAdapter row's user and position to onItemClick of the adapter's callback,
 * then records the click with Sensors Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.UserInfo;

final class UserInfoClickListener implements View.OnClickListener {
    final UserInfo userInfo;
    final int position;
    final LiveRoleAdapter adapter;

    UserInfoClickListener(LiveRoleAdapter adapter, UserInfo userInfo, int position) {
        this.adapter = adapter;
        this.userInfo = userInfo;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // Callback is used with no null check and gets the position captured when the listener was
        // built.
        this.adapter.getCallback().onItemClick(this.userInfo, this.position);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
