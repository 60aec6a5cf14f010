/*
 * Opens the user space screen for one entry of CharmChildFragment's adapter: the click starts
 * UserSpaceActivity from the adapter's fragment, passes the bound user's uid under the "uid"
 * extra, then reports the click to the Sensors Data click tracker.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;

// 跳转到用户个人页面的事件监听器
class CharmThirdUserClickListener implements View.OnClickListener
{
    /**
     * Used only to reach the fragment, which both builds the intent and starts it.
     */
    final CharmChildFragment.CharmAdapter childHolder;
    final UserInfo user;

    CharmThirdUserClickListener(CharmChildFragment.CharmAdapter adapter, UserInfo user)
    {
        this.childHolder = adapter;
        this.user = user;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        Intent intent = new Intent(childHolder.fragment.getActivity(), UserSpaceActivity.class);
        intent.putExtra("uid", this.user.uid);
        childHolder.fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
