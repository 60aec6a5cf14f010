package com.quavovo.hsing.views;

import android.content.Context;
import android.graphics.Color;

import com.quavovo.hsing.utils.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

/**
 * The K room's page dots: two untitled slots (the room page and the message page) with a short
 * white bar under the current one; a tap on a slot turns to its page.
 */
final class IndicatorNavigatorAdapter extends CommonNavigatorAdapter {
    private static final int PAGES = 2;
    final KRoomLayout layout;

    IndicatorNavigatorAdapter(KRoomLayout layout) {
        this.layout = layout;
    }

    @Override
    public int getCount() {
        return PAGES;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        DummyPagerTitleView title = new DummyPagerTitleView(context);
        title.setOnClickListener(v -> layout.selectPage(index));
        return title;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DensityUtils.dip2px(3f));
        indicator.setLineWidth(DensityUtils.dip2px(8f));
        indicator.setRoundRadius(DensityUtils.dip2px(1.5f));
        indicator.setColors(Color.WHITE);
        return indicator;
    }
}
