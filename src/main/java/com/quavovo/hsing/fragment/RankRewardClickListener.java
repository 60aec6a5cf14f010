/*
 * Click handler that opens the rank reward history screen, passing the owning charm fragment's
 * charmFrom as extra_type and its firstTap as extra_index.
 */
package com.quavovo.hsing.fragment;

import android.content.Intent;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.activity.RankRewardHistoryActivity;
import com.quavovo.hsing.utils.ActivityLauncher;

class RankRewardClickListener implements View.OnClickListener {
    final CharmChildFragment.CharmAdapter parentHolder;

    RankRewardClickListener(CharmChildFragment.CharmAdapter charmAdapter) {
        super();
        parentHolder = charmAdapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        Intent intent = new Intent(HSingApplication.getInstance(), RankRewardHistoryActivity.class);
        // Both values are read from the fragment when the click happens, not when the listener is
        // built, so changes made after binding are passed on.
        intent.putExtra("extra_type", parentHolder.fragment.charmFrom);
        intent.putExtra("extra_index", parentHolder.fragment.firstTap);
        ActivityLauncher.start(HSingApplication.getInstance(), intent);
        // The analytics helper is called after the launch, matching the @SensorsDataInstrumented
        // marker on this method.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
