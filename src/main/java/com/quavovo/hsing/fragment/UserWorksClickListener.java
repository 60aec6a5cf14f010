/*
 * Retry handler for the user works list. It hides the empty-state view, starts the loading view
 * and requests the user's songs again with the same arguments the update broadcast uses.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.background.MySongRequest;

class UserWorksClickListener implements View.OnClickListener {
    final UserWorksFragment fragment;

    UserWorksClickListener(UserWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        this.fragment.noDataView.hide();
        // The view is made visible before startLoading so the loading animation can be seen.
        this.fragment.loadingView.setVisibility(View.VISIBLE);
        this.fragment.loadingView.startLoading();
        int uid = this.fragment.userInfo.uid;
        (new MySongRequest(uid, 0, 203, 0)).send();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
