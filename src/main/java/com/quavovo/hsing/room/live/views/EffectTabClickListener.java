package com.quavovo.hsing.room.live.views;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * Each title view gets its own listener, and the index it holds is fixed when that listener is
 * built.
 */
final class EffectTabClickListener implements View.OnClickListener {
    final EffectTabAdapter owner;
    final int index;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The pager is reached through the adapter's host dialog; the index is the tab position
        // passed in by getTitleView.
        ViewPager2 pager = this.owner.host.getBinding().viewpager;
        pager.setCurrentItem(this.index);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    EffectTabClickListener(EffectTabAdapter adapter, int index) {
        this.owner = adapter;
        this.index = index;
    }
}
