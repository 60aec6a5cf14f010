/*
 * Once the tab wrap has a nonzero width, stops listening and widens the first tabCount children of
 * tabContainer by their current width plus 16dp for the first tab and 24dp for each other. It then
 * requests layout.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.ViewTreeObserver;

import com.quavovo.hsing.utils.DensityUtils;

class TabWidthListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final SpaceTabLayout2 tabLayout;
    final SpaceTabLayout2.TabViewLineWrap wrap;
    final int tabCount;

    TabWidthListener(SpaceTabLayout2 tabLayout, SpaceTabLayout2.TabViewLineWrap wrap, int tabCount) {
        this.tabLayout = tabLayout;
        this.wrap = wrap;
        this.tabCount = tabCount;
    }

    @Override
    public void onGlobalLayout() {
        if (wrap.getWidth() != 0) {
            // Removed before resizing so the layout pass triggered below does not widen the tabs
            // again; e.g. at density 2 a 100px tab becomes 132px if first, 148px otherwise.
            wrap.getViewTreeObserver().removeOnGlobalLayoutListener(this);

            for (int i = 0; i < tabCount; ++i) {
                View tv = tabLayout.tabContainer.getChildAt(i);
                int width = tabLayout.tabContainer.getChildAt(i).getWidth();
                if (i == 0) {
                    tv.getLayoutParams().width = width + DensityUtils.dp2px(16.0F);
                } else {
                    tv.getLayoutParams().width = width + DensityUtils.dp2px(24.0F);
                }
            }

            tabLayout.tabContainer.requestLayout();
        }
    }
}
