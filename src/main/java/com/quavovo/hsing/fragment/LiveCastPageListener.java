/*
 * Keeps a live-cast screen's tab strip and its reminder label in step with its ViewPager. The
 * current page is recorded as the fragment's tab position both when a drag starts and when a page
 * is selected.
 */
package com.quavovo.hsing.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.RTLSupportViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class LiveCastPageListener implements ViewPager.OnPageChangeListener {
    final LiveCastFragment fragment;

    @Override
    public void onPageScrollStateChanged(int position) {
        // 1 is ViewPager.SCROLL_STATE_DRAGGING, so the position is captured as soon as the user
        // starts to swipe.
        if (position == 1) {
            LiveCastFragment liveCastFragment = this.fragment;
            RTLSupportViewPager mViewPager = liveCastFragment.mViewPager;
            Intrinsics.checkNotNullExpressionValue(mViewPager, "mViewPager");
            LiveCastFragment.setTabPosition(liveCastFragment, mViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        LiveCastFragment liveCastFragment = this.fragment;
        RTLSupportViewPager mViewPager = liveCastFragment.mViewPager;
        Intrinsics.checkNotNullExpressionValue(mViewPager, "mViewPager");
        LiveCastFragment.setTabPosition(liveCastFragment, mViewPager.getCurrentItem());
        LiveCastFragment.getTabLayout(this.fragment).setCurrentItem(position);
        // The reminder label shows only on the second page and is hidden on every other page; it
        // may be null, so each branch checks it first.
        if (position == 1) {
            TextView remindView = LiveCastFragment.getRemindView(this.fragment);
            if (remindView != null) {
                remindView.setVisibility(View.VISIBLE);
            }
        } else {
            TextView remindView2 = LiveCastFragment.getRemindView(this.fragment);
            if (remindView2 != null) {
                remindView2.setVisibility(View.GONE);
            }
        }
    }

    LiveCastPageListener(LiveCastFragment fragment) {
        this.fragment = fragment;
    }
}
