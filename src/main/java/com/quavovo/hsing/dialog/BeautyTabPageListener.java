/*
 * Keeps FaceEffectDialog's two tabs in step with its ViewPager: on each page change it records the
 * page in selectPos, which BeautySeekBarListener reads to route slider values, then highlights the
 * selected tab and moves the underline under it. Page 0 highlights the beauty tab and any other
 * page the filter tab. Each switch also hides the smoothing slider row and repaints the title bar
 * with its dark fill and rounded top corners.
 */
package com.quavovo.hsing.dialog;

import android.graphics.Color;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.BackgroundBuilder;
import com.quavovo.hsing.utils.DimenUtil;

class BeautyTabPageListener implements ViewPager.OnPageChangeListener {
    final FaceEffectDialog panel;

    BeautyTabPageListener(FaceEffectDialog panel) {
        this.panel = panel;
    }

    @Override
    public void onPageScrollStateChanged(int position) {

    }

    @Override
    public void onPageSelected(int position) {
        // Must be set first: the slider listener decides between the filter and beauty paths from
        // this value.
        panel.selectPos = position;
        if (position == 0) {
            panel.filterTab.setTextColor(Color.parseColor("#939393"));
            panel.filterTab.getPaint().setFakeBoldText(false);
            panel.beautyTab.setTextColor(panel.getContext().getResources().getColor(R.color.pure_white));
            panel.beautyTab.getPaint().setFakeBoldText(true);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) panel.lineView.getLayoutParams();
            // Pinning both the start and end of the underline to the same tab centres it under
            // that tab.
            layoutParams.endToEnd = layoutParams.startToStart = panel.beautyTab.getId();
            panel.lineView.setLayoutParams(layoutParams);
        } else {
            panel.beautyTab.setTextColor(Color.parseColor("#939393"));
            panel.beautyTab.getPaint().setFakeBoldText(false);
            panel.filterTab.setTextColor(panel.getContext().getResources().getColor(R.color.pure_white));
            panel.filterTab.getPaint().setFakeBoldText(true);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) panel.lineView.getLayoutParams();
            layoutParams.endToEnd = layoutParams.startToStart = panel.filterTab.getId();
            panel.lineView.setLayoutParams(layoutParams);
        }
        // The slider is hidden on every switch, so a value set on one page isn't shown against the
        // other page's selection.
        panel.smoothLayout.setVisibility(View.INVISIBLE);

        // The title background is rebuilt on each page change with 15dp radii on the top two
        // corners only.
        BackgroundBuilder appBackground = BackgroundBuilder.Companion.create(panel.titleLayout);
        appBackground.setSolidBackground(Color.parseColor("#231D27"), 0F);
        appBackground.setCornerRadii2(DimenUtil.dpToPx(15F), DimenUtil.dpToPx(15F), 0F, 0F);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }
}
