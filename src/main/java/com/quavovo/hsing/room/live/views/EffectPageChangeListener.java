/*
 * Pager callback for the effect dialog that, on every page switch, runs the base handling and then
 * calls showSeekBar(false, 0.0F) on the dialog.
 */
package com.quavovo.hsing.room.live.views;

import androidx.viewpager2.widget.ViewPager2;

public final class EffectPageChangeListener extends ViewPager2.OnPageChangeCallback {
    final LiveFaceEffectDialog host;

    @Override
    public void onPageSelected(int position) {
        super.onPageSelected(position);
        this.host.showSeekBar(false, 0.0F);
    }

    EffectPageChangeListener(LiveFaceEffectDialog dialog) {
        this.host = dialog;
    }
}
