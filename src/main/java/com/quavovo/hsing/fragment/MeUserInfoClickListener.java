/*
 * Click handler for the Me page. It hides the view given at construction, opens the user info
 * screen from the Me fragment, and then reports the clicked view to the analytics helper.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserInfoActivity;

class MeUserInfoClickListener implements View.OnClickListener {
    final MeFragment fragment;
    final View view;

    MeUserInfoClickListener(MeFragment fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View clicked) {
        this.view.setVisibility(View.GONE);
        Fragment host = this.fragment;
        host.startActivity(new Intent(host.getActivity(), UserInfoActivity.class));
        SensorsDataAutoTrackHelper.trackViewOnClick(clicked);
    }
}
