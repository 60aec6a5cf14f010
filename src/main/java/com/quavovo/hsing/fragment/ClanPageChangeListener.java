/*
 * Keeps the clan fragment's page index and tab strip in step with its ViewPager. The index is
 * recorded when a drag begins and again when a page is selected, and the tab follows the
 * selection.
 */
package com.quavovo.hsing.fragment;

import androidx.viewpager.widget.ViewPager;

class ClanPageChangeListener implements ViewPager.OnPageChangeListener {
    final ClanFragment fragment;

    ClanPageChangeListener(ClanFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // State 1 is ViewPager's dragging state, so the page shown when the user starts to swipe
        // is saved.
        if (state == 1) {
            this.fragment.pageIndex = this.fragment.mViewPager.getCurrentItem();
        }
    }

    @Override
    public void onPageSelected(int position) {
        this.fragment.pageIndex = this.fragment.mViewPager.getCurrentItem();
        this.fragment.tabLayout.setCurrentItem(position);
    }
}
