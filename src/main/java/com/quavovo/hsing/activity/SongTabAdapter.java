/*
 * Supplies the song screen's tab strip: one title view for each entry in tabTitles and a single
 * line indicator. The tab count comes straight from tabTitles. Tapping a title moves the
 * activity's viewPager to that title's index.
 */
package com.quavovo.hsing.activity;

import android.content.Context;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.ThicknessTransitionPagerTitleView;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

class SongTabAdapter extends CommonNavigatorAdapter {
	/**
	 * Raw list; each element is cast to CharSequence in getTitleView, so a non-text element throws
	 * ClassCastException there.
	 */
	final ArrayList tabTitles;
	
	final SongActivity activity;
	
	SongTabAdapter(SongActivity activity, ArrayList tabTitles) {
		this.activity = activity;
		this.tabTitles = tabTitles;
	}
	
	@Override
	public int getCount() { return this.tabTitles.size(); }
	
	@Override
	public IPagerTitleView getTitleView(Context context, int index) {
		ThicknessTransitionPagerTitleView titleView = new ThicknessTransitionPagerTitleView(context);
		titleView.setText((CharSequence)this.tabTitles.get(index));
		// Titles use the gray color when unselected and the black one when selected, at text size
		// 15.
		titleView.setNormalColor(HSingApplication.getResColor(R.color.font_gray));
		titleView.setSelectedColor(HSingApplication.getResColor(R.color.font_black));
		titleView.setTextSize(15.0F);
		// The lambda captures index, so each tab jumps to its own page.
		titleView.setOnClickListener(view -> {
			this.activity.viewPager.setCurrentItem(index);
			SensorsDataAutoTrackHelper.trackViewOnClick(view);
		});
		return titleView;
	}
	
	@Override
	public IPagerIndicator getIndicator(Context context) {
		LinePagerIndicator indicator = new LinePagerIndicator(context);
		indicator.setMode(2);
		// Indicator sizes are given in dp and converted to pixels: 2.88 high, 15.36 wide, corner
		// radius 1.44, offset 4.8, in the orange color.
		indicator.setLineHeight(DensityUtils.dp(2.88F));
		indicator.setLineWidth(DensityUtils.dp(15.36F));
		indicator.setRoundRadius(DensityUtils.dp(1.44F));
		indicator.setYOffset(DensityUtils.dp(4.8F));
		indicator.setColors(HSingApplication.getResColor(R.color.orange));
		return indicator;
	}
}
