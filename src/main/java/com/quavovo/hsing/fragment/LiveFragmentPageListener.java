/*
 * Keeps LiveFragment's page type, tab strip and display timing in step with its view pager.
 */
package com.quavovo.hsing.fragment;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.RTLSupportViewPager;

import kotlin.jvm.internal.Intrinsics;

public final class LiveFragmentPageListener implements ViewPager.OnPageChangeListener {
    final LiveFragment fragment;

    LiveFragmentPageListener(LiveFragment liveFragment) {
        this.fragment = liveFragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // 1 is ViewPager.SCROLL_STATE_DRAGGING; when a drag starts the current item is still the
        // page being left, so its index is stored as the page type.
        if (state == 1) {
            LiveFragment liveFragment = this.fragment;
            RTLSupportViewPager rTLSupportViewPager = this.fragment.mViewPager;
            Intrinsics.checkNotNullExpressionValue(rTLSupportViewPager, "mViewPager");
            LiveFragment.setPageType(liveFragment, rTLSupportViewPager.getCurrentItem());
        }
    }

    @Override
    public void onPageSelected(int position) {
        // trackDisplayDuration runs while the fragment still holds the old page type, and
        // markDisplayStart runs only after the new page type and tab are set.
        this.fragment.trackDisplayDuration();
        LiveFragment liveFragment = this.fragment;
        RTLSupportViewPager rTLSupportViewPager = this.fragment.mViewPager;
        Intrinsics.checkNotNullExpressionValue(rTLSupportViewPager, "mViewPager");
        LiveFragment.setPageType(liveFragment, rTLSupportViewPager.getCurrentItem());
        LiveFragment.getTabLayout(this.fragment).setCurrentItem(position);
        this.fragment.markDisplayStart();
    }
}
