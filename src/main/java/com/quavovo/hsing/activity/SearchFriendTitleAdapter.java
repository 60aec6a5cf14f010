/*
 * Supplies tabs for the friend search screen to MagicIndicator's CommonNavigator. There is one
 * title per entry in titles, a rounded accent-coloured underline indicator, and a click handler on
 * each title that moves the activity's viewPager to that tab.
 */
package com.quavovo.hsing.activity;

import android.content.Context;
import android.graphics.Color;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.ThicknessTransitionPagerTitleView;

import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class SearchFriendTitleAdapter extends CommonNavigatorAdapter {
    final com.quavovo.hsing.activity.SearchFriendActivity activity;
    final List titles;

    SearchFriendTitleAdapter(com.quavovo.hsing.activity.SearchFriendActivity activity, List titles) {
        super();
        this.activity = activity;
        this.titles = titles;
    }

    @Override
    public int getCount() {
        // Only the size of titles is used; its contents are never read for the label text.
        return this.titles.size();
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Mode 2 is LinePagerIndicator.MODE_EXACTLY, so the line uses the fixed 15dp width set
        // below instead of the title's width.
        indicator.setMode(2);
        indicator.setLineHeight(DensityUtils.dp2px(3f));
        indicator.setLineWidth(DensityUtils.dp2px(15f));
        indicator.setRoundRadius(DensityUtils.dp2px(1f));
        indicator.setYOffset(DensityUtils.dp2px(5f));
        indicator.setColors(new int[]{context.getResources().getColor(R.color.accent_color)});
        return ((IPagerIndicator)indicator);
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ThicknessTransitionPagerTitleView titleView = new ThicknessTransitionPagerTitleView(context);
        // The label depends only on the index: 0 shows the recommend text, and every other index
        // shows the nearby text.
        titleView.setText((index == 0 ? HSingApplication.getAppString(R.string.recommend) : HSingApplication.getAppString(R.string.nearby)));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 15dp.
        titleView.setTextSize(1, 15f);
        // Uses 14dp of start and end padding and 12dp at the bottom, with none at the top.
        titleView.setPaddingRelative(UIUtil.dip2px(context, ((double)14)), 0, UIUtil.dip2px(context, ((double)14)), UIUtil.dip2px(context, ((double)12)));
        titleView.setSelectedColor(Color.parseColor("#FF2A2A2A"));
        titleView.setNormalColor(Color.parseColor("#FFA3A3A3"));
        // The lambda captures this title's index, so a tap always jumps to its own page before the
        // click is tracked.
        titleView.setOnClickListener(clickedView -> {
            this.activity.viewPager.setCurrentItem(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(clickedView);
        });
        return ((IPagerTitleView)titleView);
    }
}
