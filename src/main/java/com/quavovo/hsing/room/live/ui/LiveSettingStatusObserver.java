/*
 * Handles the live-setting status response. It always closes the activity's loading dialog first,
 * then either shows the status message as a toast when no data came back or passes the returned
 * status to the activity's handler.
 */
package com.quavovo.hsing.room.live.ui;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveBaseInfo;
import com.quavovo.hsing.views.AppToast;

final class LiveSettingStatusObserver implements Observer<Resource<LiveBaseInfo>> {
    final LiveSettingActivity activity;

    LiveSettingStatusObserver(LiveSettingActivity liveSettingActivity) {
        this.activity = liveSettingActivity;
    }

    @Override
    public final void onChanged(Resource<LiveBaseInfo> resource) {
        LiveSettingActivity.accessDialog(this.activity).dismiss();
        // Assumes a non-null resource and, when data is null, a non-null status.
        if (resource.data == null) {
            AppToast.showText(this.activity, resource.status.message);
        } else {
            LiveSettingActivity.accessHandleStatus(this.activity, resource.data.getStatus());
        }
    }
}
