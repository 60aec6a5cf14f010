/*
 * Handles taps on a bottom tab. It selects the tapped tab on the owning BottomTab and plays the
 * icon click animation unless clickAnimDisabled is set. It notifies the tab-change listener only
 * when the selection moved, then records the click for analytics.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class BottomTabClickListener implements View.OnClickListener {
    final BottomTab bottomTab;

    BottomTabClickListener(BottomTab bottomTab) {
        this.bottomTab = bottomTab;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View view) {
        BottomTab.TabView tabView = (BottomTab.TabView) view;
        // Captured before setCurrentItem, so the comparison below uses the selection from before
        // this tap.
        int previousIndex = this.bottomTab.currentIndex;
        int index = tabView.getIndex();
        this.bottomTab.setCurrentItem(index);
        if (!this.bottomTab.clickAnimDisabled) {
            this.bottomTab.playClickAnimation(tabView.iconView);
        }
        // Tapping the already selected tab re-selects it but fires no change. onTabChangeListener
        // is dereferenced without a null check, so it must be set before taps arrive.
        if (previousIndex != index) {
            this.bottomTab.onTabChangeListener.onTabChanged(index);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
