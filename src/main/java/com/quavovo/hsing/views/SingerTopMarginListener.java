/*
 * Waits until the singer_tv_ll view in the room layout's top area has a positive bottom. It then
 * stops listening and places audienceLyricView 19dp below it through its ConstraintLayout top
 * margin.
 */
package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.DensityUtils;

class SingerTopMarginListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final KRoomLayout layout;

    SingerTopMarginListener(KRoomLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGlobalLayout() {
        if (layout.topLayout.findViewById(R.id.singer_tv_ll).getBottom() > 0) {
            // Unregistering first makes the margin change happen once rather than on every later
            // layout pass.
            layout.topLayout.findViewById(R.id.singer_tv_ll).getViewTreeObserver().removeOnGlobalLayoutListener(this);
            ((ConstraintLayout.LayoutParams) layout.audienceLyricView.getLayoutParams()).topMargin = layout.topLayout.findViewById(R.id.singer_tv_ll).getBottom() + DensityUtils.dp2px(19.0F);
        }

    }
}
