/*
 * Registered as a global layout listener on the last tab. It waits until that tab has a width and
 * then unregisters itself. If autoSize is on and the first tabCount tabs together are narrower
 * than the free width, it widens each tab to an equal share.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Style 0 of SpaceTabLayout2: once the tabs have real widths, tabs that together are narrower than
 * the layout are stretched to share its whole width (when autoSize is on). Runs once.
 */
class LastTabLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SpaceTabLayout2 tabLayout;
    final SpaceTabLayout2.TabView lastTab;
    final int tabCount;

    LastTabLayoutListener(SpaceTabLayout2 tabLayout, SpaceTabLayout2.TabView lastTab, int tabCount) {
        this.tabLayout = tabLayout;
        this.lastTab = lastTab;
        this.tabCount = tabCount;
    }

    @Override
    public void onGlobalLayout() {
        // Zero width means the tab has not been measured yet, so it keeps listening.
        if (lastTab.getWidth() == 0) {
            return;
        }
        lastTab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        // The free width is the layout's width minus its own horizontal padding and the scroll
        // view's.
        int available = tabLayout.getWidth() - tabLayout.getPaddingLeft() - tabLayout.getPaddingRight()
                - tabLayout.scrollView.getPaddingLeft() - tabLayout.scrollView.getPaddingRight();
        int count = Math.min(tabCount, tabLayout.tabContainer.getChildCount());
        if (!tabLayout.autoSize || count == 0 || available <= 0) {
            return;
        }
        int total = 0;
        for (int i = 0; i < count; i++) {
            total += tabLayout.tabContainer.getChildAt(i).getWidth();
        }
        if (total >= available) {
            return;
        }
        // Example: 600 px free over 4 tabs gives 150 each; a tab already 180 wide keeps 180, so
        // the row can still end up wider than the free width.
        int each = available / count;
        for (int i = 0; i < count; i++) {
            View tab = tabLayout.tabContainer.getChildAt(i);
            tab.getLayoutParams().width = Math.max(each, tab.getWidth());
        }
        tabLayout.tabContainer.requestLayout();
    }
}
