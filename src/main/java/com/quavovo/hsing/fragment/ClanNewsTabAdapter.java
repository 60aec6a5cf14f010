/*
 * Supplies the tab strip above the clan news pager. It builds one clipped title view per entry in
 * the titles list and a single rounded white pill indicator for the selected tab. Tapping a title
 * moves the fragment's view pager to the same index, so the title order must match the page order.
 */
package com.quavovo.hsing.fragment;

import android.content.Context;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

class ClanNewsTabAdapter extends CommonNavigatorAdapter {

    final ClanNewsTotalFragment clanNewsTotalFragment;
    final ArrayList titles;

    ClanNewsTabAdapter(ClanNewsTotalFragment clanNewsTotalFragment, ArrayList titles) {
        this.clanNewsTotalFragment = clanNewsTotalFragment;
        this.titles = titles;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY makes the indicator use the fixed line width set below instead of the tab's
        // own width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        // All sizes are given in dp and converted to pixels. A 25.92 dp height with a 12.96 dp
        // radius, exactly half, gives the pill fully rounded ends.
        indicator.setLineHeight(DensityUtils.dpToPx(25.92f));
        indicator.setLineWidth(DensityUtils.dpToPx(161.28f));
        indicator.setRoundRadius(DensityUtils.dpToPx(12.96f));
        indicator.setYOffset(DensityUtils.dpToPx(2.1599998f));
        indicator.setColors(HSingApplication.getResColor(R.color.pure_white));
        return indicator;
    }

    @Override
    public int getCount() {
        return titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ClipPagerTitleView view = new ClipPagerTitleView(context);
        // titles is a raw list, so each entry is cast to String here, and an entry of any other
        // type throws ClassCastException.
        view.setText((String) titles.get(index));
        view.setTextColor(HSingApplication.getResColor(R.color.font_gray));
        view.setClipColor(HSingApplication.getResColor(R.color.font_black));
        view.setTextSize(DensityUtils.dpToPx(13.0f));
        view.setOnClickListener(view1 -> {
            clanNewsTotalFragment.mViewPager.setCurrentItem(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(view1);
        });
        return view;
    }
}
