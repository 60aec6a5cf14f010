/*
 * Supplies a MagicIndicator CommonNavigator with one slot per emoji page, reading the count from
 * the dialog's pageCount field whenever the navigator asks. Title views are DummyPagerTitleView
 * instances, so no tab text is shown and only the short grey line marks the current page.
 */
package com.quavovo.hsing.room.kroom;

import android.content.Context;
import android.graphics.Color;

import com.quavovo.hsing.utils.DensityUtils;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.DummyPagerTitleView;

class EmojiTabAdapter extends CommonNavigatorAdapter {

    final KRoomEmojiDialog dialog;

    EmojiTabAdapter(KRoomEmojiDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public int getCount() {
        return dialog.pageCount;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, int index) {
        return new DummyPagerTitleView(context);
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // MODE_EXACTLY keeps the line at the fixed 9.6dp width set below rather than sizing it
        // from the title view.
        indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
        indicator.setLineWidth(DensityUtils.dpToPx(9.6f));
        indicator.setLineHeight(DensityUtils.dpToPx(1.92f));
        indicator.setRoundRadius(DensityUtils.dpToPx(1.0f));
        indicator.setColors(Color.parseColor("#9F9F9F"));
        return indicator;
    }
}
