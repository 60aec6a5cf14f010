package com.quavovo.hsing.fragment;

import androidx.viewpager.widget.ViewPager;

import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

class NewRecomPageChangeListener implements ViewPager.OnPageChangeListener {

    final NewRecomFragment newRecomFragment;

    NewRecomPageChangeListener(NewRecomFragment newRecomFragment) {
        this.newRecomFragment = newRecomFragment;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Saves the page when a drag starts, so currentPage holds the page the swipe began from
        // until a new one is selected.
        if (state == ViewPager.SCROLL_STATE_DRAGGING) {
            newRecomFragment.currentPage = newRecomFragment.mViewPager.getCurrentItem();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

    @Override
    public void onPageSelected(int position) {
        // Order matters: report the old page's stay, take the new page, sync the tab, then report the screen
        // view under the selected module and restart page timing.
        newRecomFragment.reportPageStay();
        newRecomFragment.currentPage = newRecomFragment.mViewPager.getCurrentItem();
        newRecomFragment.tabLayout.setCurrentItem(newRecomFragment.currentPage);
        HashMap<String, String> map = new HashMap<>();
        map.put("$screen_name", "\u9996\u9875\u53d1\u73b0-" + newRecomFragment.getCurrentModule().getModuleName() + "-\u9875\u9762");
        ReportUtil.trackScreenView(map);
        newRecomFragment.markPageStart();
    }
}
