/*
 * Opens the profile of one rich-list user. The UserInfo captured when the listener was built
 * supplies the uid for a UserSpaceActivity started from the adapter's fragment, and the click is
 * then reported to analytics.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;

class RichItemUserClickListener implements View.OnClickListener {
    final RichChildFragment.RankAdapter parentFragment;
    /**
     * Fixed at construction, so a reused row view keeps opening this user until a new listener is
     * set.
     */
    final UserInfo userInfo;

    RichItemUserClickListener(RichChildFragment.RankAdapter fragment, UserInfo user) {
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
