package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewTreeObserver;

import com.quavovo.hsing.utils.DensityUtils;

/**
 * Style 5 of SpaceTabLayout2: once the tabs have real widths, each gets 20dp more room so their
 * dots fit beside the text. Runs once.
 */
class LastLineWrapLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SpaceTabLayout2 tabLayout;
    final SpaceTabLayout2.TabViewLineWrap lastTab;
    final int tabCount;

    LastLineWrapLayoutListener(SpaceTabLayout2 tabLayout, SpaceTabLayout2.TabViewLineWrap lastTab, int tabCount) {
        this.tabLayout = tabLayout;
        this.lastTab = lastTab;
        this.tabCount = tabCount;
    }

    @Override
    public void onGlobalLayout() {
        if (lastTab.getWidth() == 0) {
            return;
        }
        lastTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int count = Math.min(tabCount, tabLayout.tabContainer.getChildCount());
        for (int i = 0; i < count; i++) {
            View tab = tabLayout.tabContainer.getChildAt(i);
            tab.getLayoutParams().width = tab.getWidth() + DensityUtils.dp2px(20.0F);
        }
        tabLayout.tabContainer.requestLayout();
    }
}
