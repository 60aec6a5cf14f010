/*
 * Click handler bound to one user entry in the rich ranking adapter. It opens UserSpaceActivity
 * with that entry's userInfo.uid as "uid", using the adapter's fragment both as the Intent context
 * source and to start the activity.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;

class RichSecondUserClickListener implements View.OnClickListener {
    final RichChildFragment.RankAdapter owner;
    final UserInfo userInfo;

    RichSecondUserClickListener(RichChildFragment.RankAdapter rankAdapter, UserInfo userInfo) {
        super();
        this.owner = rankAdapter;
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(this.owner.fragment.getActivity(),
                UserSpaceActivity.class);
        intent.putExtra("uid", userInfo.uid);
        this.owner.fragment.startActivity(intent);
        // The click is reported to analytics only after startActivity returns.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
