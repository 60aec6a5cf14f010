/*
 * Supplies the two tabs of the effect dialog's MagicIndicator navigator: one title view per index
 * and one line indicator. Index 0 gets the filter title and index 1 the beauty title. Each title's
 * click handler moves the dialog's ViewPager2 to that same index, so the tab order must match the
 * page order.
 */
package com.quavovo.hsing.room.live.views;

import android.content.Context;
import android.graphics.Color;

import com.valtemex.hsing.R;
import com.quavovo.hsing.ui.util.CommonExtKt;
import com.quavovo.hsing.utils.DensityUtils;
import com.quavovo.hsing.views.ThicknessTransitionPagerTitleView;

import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public final class EffectTabAdapter extends CommonNavigatorAdapter {
    final LiveFaceEffectDialog host;

    @Override
    public int getCount() {
        // The count is fixed at 2. getTitleView gives every index other than 0 the beauty title,
        // so a higher count would repeat that title.
        return 2;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        ThicknessTransitionPagerTitleView colorTransitionPagerTitleView = new ThicknessTransitionPagerTitleView(context);
        colorTransitionPagerTitleView.setText(CommonExtKt.getStringById(index == 0 ? R.string.effect_filter : R.string.effect_beauty));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 15dp and scales with screen
        // density.
        colorTransitionPagerTitleView.setTextSize(1, 15.0F);
        // Both sides get 14dp of padding, converted to pixels for this context.
        colorTransitionPagerTitleView.setPaddingRelative(UIUtil.dip2px(context, (double) 14), 0, UIUtil.dip2px(context, (double) 14), 0);
        // The value -1 is 0xFFFFFFFF, which is opaque white, used for the selected title;
        // unselected titles use the grey below.
        colorTransitionPagerTitleView.setSelectedColor(-1);
        colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#FF939393"));
        colorTransitionPagerTitleView.setOnClickListener(new EffectTabClickListener(this, index));
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // Mode 2 is the library's exact-width mode, so the indicator uses the 15dp line width set
        // below instead of the title width.
        indicator.setMode(2);
        indicator.setLineHeight(DensityUtils.dp(3.0F));
        indicator.setLineWidth(DensityUtils.dp(15.0F));
        indicator.setRoundRadius(DensityUtils.dp(1.0F));
        indicator.setColors(CommonExtKt.getAccentColor());
        return indicator;
    }

    EffectTabAdapter(LiveFaceEffectDialog dialog) {
        this.host = dialog;
    }
}
