/*
 * Click handler for one chose-song tab; it moves the dialog's ViewPager to the page index stored
 * for that tab, then reports the click to Sensors Data.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.utils.RTLSupportViewPager;

final class TabClickListener implements View.OnClickListener {
    final LiveChoseSongTabAdapter tabAdapter;
    /**
     * Set when LiveChoseSongTabAdapter.getTitleView builds the tab, so it equals that tab's index
     * in dialog.titles.
     */
    final int position;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View v) {
        androidx.viewpager.widget.ViewPager pager = tabAdapter.dialog.binding.viewpager;
        pager.setCurrentItem(position);
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    TabClickListener(LiveChoseSongTabAdapter tabAdapter, int position) {
        this.tabAdapter = tabAdapter;
        this.position = position;
    }
}
