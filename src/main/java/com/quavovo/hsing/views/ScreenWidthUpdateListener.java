/*
 * On each frame, sets the second state layout's width by linear interpolation between startWidth
 * and endWidth, using the animated value as the fraction.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.ViewGroup;

class ScreenWidthUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ControlScreenView screenView;
    final ViewGroup.LayoutParams params;
    final int startWidth;
    final int endWidth;
    ScreenWidthUpdateListener(ControlScreenView screenView, ViewGroup.LayoutParams params, int startWidth, int endWidth) {
        this.screenView = screenView;
        this.params = params;
        this.startWidth = startWidth;
        this.endWidth = endWidth;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // The animator must produce Float values, or the cast fails. For example, start 100, end
        // 300 and value 0.25 give 150; fractional results are truncated toward zero by the int
        // cast.
        float fraction = (float) animation.getAnimatedValue();
        params.width = (int) (startWidth + (endWidth - startWidth) * fraction);
        screenView.stateTwoLayout.setLayoutParams(params);
    }
}
