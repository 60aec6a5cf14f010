/*
 * Opens the profile of the user in a tapped charm-list row. The position stored in the clicked
 * view's tag picks an entry from the adapter's users list, and that entry's uid is passed to
 * UserSpaceActivity, which the adapter's fragment starts. The click is then reported to analytics.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.utils.ReportUtil;

class CharmItemClickListener implements View.OnClickListener {
    final CharmChildFragment.CharmAdapter adapterHolder;

    CharmItemClickListener(CharmChildFragment.CharmAdapter adapter) {
        this.adapterHolder = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The tag must be the row position as an Integer. A missing tag or a position outside
        // users throws.
        int position = ((Integer) v.getTag()).intValue();
        Intent intent = new Intent(this.adapterHolder.fragment.getActivity(), UserSpaceActivity.class);
        intent.putExtra("uid", this.adapterHolder.users.get(position).mUserInfo.uid);
        this.adapterHolder.fragment.startActivity(intent);
        // The report label is attached to the view only when the adapter's fragment has charmFrom
        // 3, and it is set before the click is tracked.
        if (this.adapterHolder.fragment.charmFrom == 3) {
            ReportUtil.setViewContent(v, "K房页面-点击榜单头像跳个人页");
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
