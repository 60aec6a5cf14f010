/*
 * Builds the tab strip for the mode dialog's ViewPager with MagicIndicator: one bold, centred 19dp
 * title per entry in the dialog's titles list, grey when idle and the app's red when selected,
 * above a fixed-width red line. Tapping a title moves the dialog's mViewPager to that index.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.utils.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

class ModeTabAdapter extends CommonNavigatorAdapter {

    final KRoomModeDialog dialog;

    ModeTabAdapter(KRoomModeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        // A null titles list yields zero tabs, so the navigator has no titles to build.
        return dialog.titles == null ? 0 : dialog.titles.size();
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        SimplePagerTitleView simplePagerTitleView = new SimplePagerTitleView(context);
        // Each list element is cast to CharSequence, so the list must hold CharSequence values at
        // every index below getCount.
        simplePagerTitleView.setText((CharSequence) dialog.titles.get(index));
        simplePagerTitleView.setGravity(Gravity.CENTER);
        simplePagerTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        simplePagerTitleView.setNormalColor(Color.parseColor("#3B3B3B"));
        simplePagerTitleView.setSelectedColor(HSingApplication.getResColor(R.color.color_fc3a3a));
        simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        // The lambda captures this title's index, so each title keeps jumping to its own page.
        simplePagerTitleView.setOnClickListener(v -> {
            dialog.mViewPager.setCurrentItem(index);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return simplePagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY draws the line at the 14.4dp width set below rather than at the width of
        // the title.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DensityUtils.dpToPx(14.4f));
        indicator.setColors(HSingApplication.getResColor(R.color.color_fc3a3a));
        indicator.setRoundRadius(DensityUtils.dpToPx(2));
        return indicator;
    }
}
