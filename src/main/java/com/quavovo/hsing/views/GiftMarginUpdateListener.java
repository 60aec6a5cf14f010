/*
 * On each animation frame, sets the gift back view's start margin to 30 dp plus the animated value
 * in dp, for example 30 + 20 = 50 dp, and then requests layout.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.View;
import android.widget.RelativeLayout;

import com.quavovo.hsing.utils.DensityUtils;

class GiftMarginUpdateListener implements ValueAnimator.AnimatorUpdateListener {

    final ShowGift gift;
    final View view;

    GiftMarginUpdateListener(ShowGift showGift, View backView) {
        gift = showGift;
        view = backView;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        int currentValue = (Integer) animation.getAnimatedValue();
        // The cast requires the view to sit in a RelativeLayout. The params object is changed in
        // place, so requestLayout is what makes the new margin take effect.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        params.setMarginStart(DensityUtils.dp2px(30 + currentValue));
        view.requestLayout();
    }
}
