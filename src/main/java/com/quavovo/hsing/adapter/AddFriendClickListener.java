/*
 * Click handler that opens the friend search screen from the view it was built with. It tags that
 * view with a report label first, then passes the clicked view to the analytics click tracker.
 */
package com.quavovo.hsing.adapter;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.SearchFriendActivity;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.ReportUtil;

final class AddFriendClickListener implements View.OnClickListener {

    final View targetView;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The label goes on targetView, not on the clicked view, so the two can be different
        // views.
        ReportUtil.setViewContent(targetView, "首页歌友圈-点击添加好友");
        Intent intent = new Intent(targetView.getContext(), SearchFriendActivity.class);
        ActivityLauncher.start(targetView.getContext(), intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    AddFriendClickListener(View view) {
        this.targetView = view;
    }
}
