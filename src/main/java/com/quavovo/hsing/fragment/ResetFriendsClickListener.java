/*
 * Click handler for the contacts friends fragment's retry control. It hides the empty view, shows
 * the loading view and asks the fragment to refresh its friends list, then reports the click to
 * the Sensors Data SDK.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class ResetFriendsClickListener implements View.OnClickListener {

    ResetFriendsClickListener(final ContactsFriendsFragment fragment) {
        this.fragment = fragment;

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {

        // INVISIBLE, unlike GONE, keeps the empty view's space, so the layout does not shift while
        // loading.
        fragment.emptyView.setVisibility(View.INVISIBLE);
        fragment.loadingView.show();
        fragment.refreshFriendsList();


        //神策sdk埋点
SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private final ContactsFriendsFragment fragment;
}
