/*
 * Supplies tab titles and the line indicator for the LiveChoseSongDialog's MagicIndicator
 * navigator. The tab count and the labels come from the dialog's titles list. Each title view gets
 * a TabClickListener carrying its position, so tapping a tab switches the dialog's ViewPager to
 * that page. Selected and unselected titles use different colors, and a fixed-size rounded line
 * marks the current tab.
 */
package com.quavovo.hsing.room.live.dialog;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.ThicknessTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public final class LiveChoseSongTabAdapter extends CommonNavigatorAdapter {
    final LiveChoseSongDialog dialog;

    LiveChoseSongTabAdapter(LiveChoseSongDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // Read from dialog.titles on every call, so the positions passed to getTitleView run from
        // 0 to size minus one.
        return dialog.titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int position) {
        ThicknessTransitionPagerTitleView simplePagerTitleView = new ThicknessTransitionPagerTitleView(context);
        simplePagerTitleView.setText((CharSequence) dialog.titles.get(position));
        // Sized in dp, not sp, so the 17-unit text ignores the system font-scale setting.
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
        // Relative padding of 14.4 dp at start and end, so the spacing mirrors in right-to-left
        // layouts.
        simplePagerTitleView.setPaddingRelative(UIUtil.dip2px(context, 14.4), 0,
                UIUtil.dip2px(context, 14.4), 0);
        simplePagerTitleView.setSelectedColor(Color.parseColor("#111111"));
        simplePagerTitleView.setNormalColor(Color.parseColor("#999999"));
        // The position is captured for each view, so each tab moves the pager to its own page.
        simplePagerTitleView.setOnClickListener(new TabClickListener(this, position));
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY makes the line use the fixed width from setLineWidth instead of the title's
        // width.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineHeight(DensityUtils.dpToPx(2.88f));
        indicator.setLineWidth(DensityUtils.dpToPx(15.36f));
        indicator.setRoundRadius(DensityUtils.dpToPx(3f));
        indicator.setYOffset(DensityUtils.dpToPx(2.4f));
        indicator.setColors(HSingApplication.getAppColor(R.color.color_fc3a3a));
        return indicator;
    }
}
