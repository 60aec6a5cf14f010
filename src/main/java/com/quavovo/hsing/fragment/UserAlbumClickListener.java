/*
 * Retry handler for the user's album. It hides the empty-state view, shows the loading state and
 * sends a new album photo request for the user's uid.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.AlbumPhotoRequest;

class UserAlbumClickListener implements View.OnClickListener {
    final UserAlbumFragment fragment;

    UserAlbumClickListener(UserAlbumFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.fragment.noDataView.hide();
        // Loading is shown before the request is sent, so it is already visible while the request
        // is pending.
        this.fragment.showLoading();
        (new AlbumPhotoRequest(this.fragment.userInfo.uid, 0, 18)).send();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
