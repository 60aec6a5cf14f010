package com.quavovo.hsing.activity;

import android.graphics.drawable.Drawable;

import androidx.core.content.a.h_2;
import androidx.viewpager2.widget.ViewPager2;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import net.lucode.hackware.magicindicator.MagicIndicator;

class SearchPageChangeListener extends ViewPager2.e_2 {
    final SearchFriendActivity activity;

    final MagicIndicator indicator;

    SearchPageChangeListener(SearchFriendActivity searchFriendActivity, MagicIndicator magicIndicator) {
        this.activity = searchFriendActivity;
        this.indicator = magicIndicator;
    }

    @Override
    public void a(int state) {
        // Each callback calls super first, then passes the same arguments to the indicator so it
        // follows the pager.
        super.a(state);
        indicator.a(state);
    }

    @Override
    public void b(int position) {
        super.b(position);
        indicator.b(position);
        // Position 0 gets the change icon and text. Every other position gets the filter icon and
        // text.
        Drawable drawable = h_2.a(activity.getResources(), position == 0 ?
                R.drawable.icn_change : R.drawable.filter, null);
        activity.refreshTv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawable, null, null, null);
        activity.refreshTv.setText(position == 0 ? HSingApplication.getStringRes(R.string.change) : HSingApplication.getStringRes(R.string.filter_id));
    }

    @Override
    public void a(int position, float positionOffset, int positionOffsetPixels) {
        super.a(position, positionOffset, positionOffsetPixels);
        indicator.a(position, positionOffset, positionOffsetPixels);
    }
}
