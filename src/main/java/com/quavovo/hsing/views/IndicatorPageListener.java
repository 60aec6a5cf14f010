/*
 * Adapts ViewPager2 page callbacks to a CustomIndicator by passing each of three events (scroll
 * progress, scroll state and selected page) unchanged to the indicator's method of the same name.
 */
package com.quavovo.hsing.views;

import androidx.viewpager2.widget.ViewPager2;

class IndicatorPageListener extends ViewPager2.OnPageChangeCallback {
    final CustomIndicator indicator;

    IndicatorPageListener(CustomIndicator indicator) {
        this.indicator = indicator;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
    }
}
