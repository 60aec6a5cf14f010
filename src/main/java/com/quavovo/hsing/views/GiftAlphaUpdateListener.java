/*
 * Drives a view's alpha from a float ValueAnimator, folding values above 1 back down so that a
 * single run can fade in and then out.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.View;

class GiftAlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ShowGift showGift;

    final View view;

    GiftAlphaUpdateListener(ShowGift showGift, View view) {
        this.showGift = showGift;
        this.view = view;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
        // Values of 1 or more are mirrored around 1: 1.4 becomes alpha 0.6 and 2.0 becomes 0, so
        // an animator running from 0 to 2 fades in and then out.
        if (floatValue >= 1.0f) {
            floatValue = 2.0f - floatValue;
        }
        this.view.setAlpha(floatValue);
    }
}
