/*
 * Handles a tap on a listed user by starting the user space screen for that user's uid, launched
 * through the adapter's hosting fragment, then passes the tapped view to the analytics click
 * tracker.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;

class CharmUserClickListener implements View.OnClickListener {
    final CharmChildFragment.CharmAdapter listener;
    final  UserInfo userInfo;

    CharmUserClickListener(CharmChildFragment.CharmAdapter adapter, UserInfo info) {
        listener = adapter;
        userInfo = info;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(listener.fragment.getActivity(), UserSpaceActivity.class);
        // Only the uid travels in the intent; the rest of the captured user record stays with this
        // listener.
        intent.putExtra("uid", userInfo.uid);
        listener.fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
