package com.quavovo.hsing.ui.gift;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Once the gift panel's tabs are laid out, each tab's "new" badge position is stored (its tab's
 * right end, in the tab bar's coordinates, by page type) and the badges are placed
 * (applyTabLayouts). Runs once.
 */
final class IndicatorLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final GiftInputLayout layout;

    IndicatorLayoutListener(GiftInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        int count = layout.pages == null ? 0 : layout.pages.size();
        ViewGroup titles = findTitles(layout.tabIndicator, count);
        if (titles == null || titles.getWidth() == 0) {
            return;
        }
        layout.tabIndicator.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        int[] barOnScreen = new int[2];
        layout.tabIndicator.getLocationInWindow(barOnScreen);
        layout.tabOffsets.clear();
        for (int i = 0; i < count; i++) {
            View tab = titles.getChildAt(i);
            int[] tabOnScreen = new int[2];
            tab.getLocationInWindow(tabOnScreen);
            int right = tabOnScreen[0] - barOnScreen[0] + layout.tabIndicator.getLeft() + tab.getWidth();
            int pageType = layout.pages.get(i).getPageType();
            layout.tabOffsets.put(pageType, new int[]{right - tab.getWidth() / 4, 0});
        }
        layout.applyTabLayouts();
    }

    /** The row holding one view per tab. */
    private static ViewGroup findTitles(View view, int count) {
        if (!(view instanceof ViewGroup) || count == 0) {
            return null;
        }
        ViewGroup group = (ViewGroup) view;
        if (group.getChildCount() == count && group instanceof android.widget.LinearLayout) {
            return group;
        }
        for (int i = 0; i < group.getChildCount(); i++) {
            ViewGroup found = findTitles(group.getChildAt(i), count);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
