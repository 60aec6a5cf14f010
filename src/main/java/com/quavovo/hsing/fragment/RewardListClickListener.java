/*
 * Opens RankRewardHistoryActivity for a charm ranking's reward list, passing the fragment's
 * charmFrom as "extra_type" and firstTap as "extra_index".
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.RankRewardHistoryActivity;
import com.quavovo.hsing.utils.ActivityLauncher;

/**
 * "Last reward list" row of a charm ranking: opens the reward history of this ranking and tab.
 */
class RewardListClickListener implements View.OnClickListener {
    final CharmChildFragment.RewardViewHolder holder;
    final CharmChildFragment fragment;

    RewardListClickListener(CharmChildFragment.RewardViewHolder holder, CharmChildFragment fragment) {
        this.holder = holder;
        this.fragment = fragment;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Built on the application context and started through ActivityLauncher, not the fragment.
        Intent intent = new Intent(HSingApplication.getInstance(), RankRewardHistoryActivity.class);
        // Both values are read at click time, so a tab changed after binding is the one that
        // opens.
        intent.putExtra("extra_type", fragment.charmFrom);
        intent.putExtra("extra_index", fragment.firstTap);
        ActivityLauncher.start(HSingApplication.getInstance(), intent);
        // The click is tracked after the launch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
