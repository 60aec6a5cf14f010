/*
 * Opens the profile of one rich-list user. The uid comes from the UserInfo captured at
 * construction, the adapter's fragment starts UserSpaceActivity, and the click is then reported to
 * analytics.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;

class RichUserSpaceClickListener implements View.OnClickListener {
    final RichChildFragment.RankAdapter parentFragment;
    /**
     * Fixed at construction, so the tapped view opens this user until it is given another
     * listener.
     */
    final UserInfo userInfo;

    RichUserSpaceClickListener(RichChildFragment.RankAdapter fragment, UserInfo user) {
        this.parentFragment = fragment;
        this.userInfo = user;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        Intent intent = new Intent(this.parentFragment.fragment.getActivity(), UserSpaceActivity.class);
        intent.putExtra("uid", this.userInfo.uid);
        this.parentFragment.fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
