/*
 * Passes ViewPager2 page events to a MagicIndicator so the tab indicator follows both scrolling
 * and selection, and restyles the search screen's refreshTv for the selected page. Each override
 * calls super first and then forwards the same arguments to the indicator.
 */
package com.quavovo.hsing.activity;

import android.graphics.drawable.Drawable;

import androidx.core.content.res.ResourcesCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import net.lucode.hackware.magicindicator.MagicIndicator;

class SearchPageChangeListener extends ViewPager2.OnPageChangeCallback {
    final SearchFriendActivity activity;

    final MagicIndicator indicator;

    SearchPageChangeListener(SearchFriendActivity searchFriendActivity, MagicIndicator magicIndicator) {
        this.activity = searchFriendActivity;
        this.indicator = magicIndicator;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        super.onPageScrollStateChanged(state);
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        indicator.onPageSelected(position);
        // Page 0 shows the icn_change icon with the change label; any other page shows the filter
        // icon with the filter_id label. The drawable is placed on the start side at its intrinsic
        // size.
        Drawable drawable = ResourcesCompat.getDrawable(activity.getResources(), position == 0 ?
                R.drawable.icn_change : R.drawable.filter, null);
        activity.refreshTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        activity.refreshTv.setText(position == 0 ? HSingApplication.getStringRes(R.string.change) : HSingApplication.getStringRes(R.string.filter_id));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        super.onPageScrolled(position, positionOffset, positionOffsetPixels);
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }
}
