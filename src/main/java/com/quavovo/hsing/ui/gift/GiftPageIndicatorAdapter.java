/*
 * Feeds a CommonNavigator for one GiftViewPage. The slot count follows that page's grid list, each
 * slot gets an empty title view, and the navigator draws a single line indicator under the current
 * slot.
 */
package com.quavovo.hsing.ui.gift;

import android.content.Context;
import android.graphics.Color;

import com.quavovo.hsing.utils.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

/**
 * The page dots under a gift page: one untitled slot per grid page, a short white bar under the
 * current one.
 */
final class GiftPageIndicatorAdapter extends CommonNavigatorAdapter {
    final GiftViewPage page;

    GiftPageIndicatorAdapter(GiftViewPage page) {
        this.page = page;
    }

    @Override
    public int getCount() {
        // The size of gridViews is read on each call, so the count follows the list as it is now.
        // An empty list gives no slots.
        return page.gridViews.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return new DummyPagerTitleView(context);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the bar at the fixed width set below instead of the title view's
        // width. Here that is a 5dp by 2dp bar with 1dp rounded corners.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DensityUtils.dip2px(2f));
        indicator.setLineWidth(DensityUtils.dip2px(5f));
        indicator.setRoundRadius(DensityUtils.dip2px(1f));
        indicator.setColors(Color.WHITE);
        return indicator;
    }
}
