/*
 * Opens the user space screen for a row of RichChildFragment's rank adapter: the click starts
 * UserSpaceActivity from the adapter's fragment with the bound user's uid as the "uid" extra, then
 * reports the click to the Sensors Data click tracker.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.activity.UserSpaceActivity;
import com.quavovo.hsing.model.UserInfo;

// 跳转到用户个人页面的事件监听器
class RichUserClickListener implements View.OnClickListener
{
    /**
     * Used only to reach the fragment that builds and starts the intent.
     */
    final RichChildFragment.RankAdapter holder;
    final UserInfo user;

    RichUserClickListener(RichChildFragment.RankAdapter holder, UserInfo user)
    {
        this.holder = holder;
        this.user = user;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view)
    {
        Intent intent = new Intent(holder.fragment.getActivity(), UserSpaceActivity.class);
        intent.putExtra("uid", user.uid);
        holder.fragment.startActivity(intent);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
