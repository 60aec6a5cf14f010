/*
 * Forwards ViewPager page callbacks to the pager's pageListener. When
 * AppUrls.isGosingVariantChecked() is true, page positions are mirrored so the listener counts
 * from the other end. Nothing is forwarded while pageListener is null.
 */
package com.quavovo.hsing.utils;

import androidx.viewpager.widget.ViewPager;

class RtlPageChangeListener implements ViewPager.OnPageChangeListener {

    final RTLSupportViewPager pager;
    RtlPageChangeListener(RTLSupportViewPager pager) {
        this.pager = pager;
    }

    @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (pager.pageListener != null) {
            if (AppUrls.isGosingVariantChecked()) {
                // The mirrored index is count − 1 − position, so with 5 pages position 0 becomes
                // 4; offsets pass through unchanged, and the adapter must be set while mirroring.
                pager.pageListener.onPageScrolled(pager.getAdapter().getCount() - 1 - position,
                        positionOffset, positionOffsetPixels);
            } else {
                pager.pageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }
    }

    @Override public void onPageSelected(int position) {
        if (pager.pageListener != null) {
            if (AppUrls.isGosingVariantChecked()) {
                pager.pageListener.onPageSelected(pager.getAdapter().getCount() -1 - position);
            } else {
                pager.pageListener.onPageSelected(position);
            }
        }
    }

    /**
     * Scroll state carries no position, so it passes through unmirrored.
     */
    @Override public void onPageScrollStateChanged(int state) {
        if (pager.pageListener != null) {
            pager.pageListener.onPageScrollStateChanged(state);
        }
    }
}
