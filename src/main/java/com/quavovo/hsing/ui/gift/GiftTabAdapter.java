/*
 * Supplies the tab strip of a MagicIndicator CommonNavigator for the gift input layout: one title
 * view per entry in the layout's titles list and one white line indicator under the selected tab.
 * Tapping a title switches the layout's viewPager to that page and reports the click to the
 * Sensors Data auto-track helper. Titles are read when the navigator asks for them, so the list
 * must be filled first.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.util.TypedValue;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DimenUtil;
import com.quavovo.hsing.views.ThicknessTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class GiftTabAdapter extends CommonNavigatorAdapter {

    final GiftInputLayout layout;

    GiftTabAdapter(GiftInputLayout layout0) {
        layout = layout0;
    }

    @Override
    public int getCount() {
        // Read on each call, so the tab count always equals the titles list size at that moment.
        return layout.titles.size();
    }


    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Mode 2 is LinePagerIndicator.MODE_EXACTLY, so the line uses the fixed width set below
        // instead of the title's width.
        indicator.setMode(2);
        indicator.setLineHeight(DimenUtil.dpToPx(2.88f));
        indicator.setLineWidth(DimenUtil.dpToPx(11.52f));
        indicator.setRoundRadius(DimenUtil.dpToPx(3.0f));
        indicator.setYOffset(DimenUtil.dpToPx(12.0f));
        indicator.setColors(HSingApplication.getAppColor(R.color.pure_white));
        return indicator;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        final ThicknessTransitionPagerTitleView titleView = new ThicknessTransitionPagerTitleView(context);
        // The navigator passes index from 0 to getCount() - 1, which keeps this lookup inside the
        // titles list.
        titleView.setText(layout.titles.get(index));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        titleView.setPaddingRelative(UIUtil.dip2px(layout.context, 14.4f), 0, UIUtil.dip2px(layout.context, 14.4f), 0);
        titleView.setSelectedColor(HSingApplication.getAppColor(R.color.pure_white));
        titleView.setNormalColor(HSingApplication.getAppColor(R.color.pure_white_40));
        // The captured index picks the matching ViewPager page, keeping tab and page positions
        // aligned one to one.
        titleView.setOnClickListener(v -> {
            layout.viewPager.setCurrentItem(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return titleView;
    }

}
