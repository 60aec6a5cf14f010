/*
 * Builds the gift picker's tab strip: one title view per entry in LiveSelectGiftView.getTitles,
 * plus one line indicator under the selected tab. Each title view gets a GiftTabClickListener
 * holding its index, so tapping a tab moves the gift ViewPager to the page with that same index.
 * The titles list is read on every call, so its order sets the tab order.
 */
package com.quavovo.hsing.room.live.views;

import android.content.Context;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.ThicknessTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import kotlin.jvm.internal.Intrinsics;

public final class GiftTabAdapter extends CommonNavigatorAdapter {
  final LiveSelectGiftView giftView;

  GiftTabAdapter(LiveSelectGiftView liveSelectGiftView) {
    this.giftView = liveSelectGiftView;
  }

  @Override // net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
  public int getCount() {
    // Read fresh on each call, so the count follows the current titles list.
    return this.giftView.getTitles().size();
  }

  @Override // net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
  public IPagerTitleView getTitleView(Context context, int index) {
    Intrinsics.checkNotNullParameter(context, "context");
    ThicknessTransitionPagerTitleView thicknessTransitionPagerTitleView = new ThicknessTransitionPagerTitleView(context);
    // index goes straight into getTitles, so it must be below getCount.
    thicknessTransitionPagerTitleView.setText(this.giftView.getTitles().get(index));
    // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 15 dp.
    thicknessTransitionPagerTitleView.setTextSize(1, 15.0f);
    // Equal 14.4 dp start and end padding; setPaddingRelative swaps the sides in right-to-left
    // layouts.
    thicknessTransitionPagerTitleView.setPaddingRelative(UIUtil.dip2px(context, 14.4d), 0, UIUtil.dip2px(context, 14.4d), 0);
    // The selected tab is full white and unselected tabs use the 40 variant of white.
    thicknessTransitionPagerTitleView.setSelectedColor(HSingApplication.getColorById(R.color.pure_white));
    thicknessTransitionPagerTitleView.setNormalColor(HSingApplication.getColorById(R.color.pure_white_40));
    thicknessTransitionPagerTitleView.setOnClickListener(new GiftTabClickListener(this, index));
    return thicknessTransitionPagerTitleView;
  }

  @Override // net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
  public IPagerIndicator getIndicator(Context context) {
    Intrinsics.checkNotNullParameter(context, "context");
    LinePagerIndicator linePagerIndicator = new LinePagerIndicator(context);
    linePagerIndicator.setMode(2);
    linePagerIndicator.setLineHeight(DensityUtils.dpToPx(2.88f));
    // The line is 11.52 dp wide and 2.88 dp tall, rounded with a 3 dp radius, and raised by a 12
    // dp y offset.
    linePagerIndicator.setLineWidth(DensityUtils.dpToPx(11.52f));
    linePagerIndicator.setRoundRadius(DensityUtils.dpToPx(3.0f));
    linePagerIndicator.setYOffset(DensityUtils.dpToPx(12.0f));
    linePagerIndicator.setColors(Integer.valueOf(HSingApplication.getColorById(R.color.pure_white)));
    return linePagerIndicator;
  }
}
