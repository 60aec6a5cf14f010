/*
 * Copies each animated integer frame into KroomPKView.animatedValue and requests a redraw with
 * postInvalidate. The animator must produce Integer values, or the cast fails.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;

class KroomPKAnimUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final KroomPKView view;

    KroomPKAnimUpdateListener(KroomPKView view) {
        this.view = view;
    }

    public void onAnimationUpdate(ValueAnimator animator) {
        this.view.animatedValue = (Integer) animator.getAnimatedValue();
        this.view.postInvalidate();
        animator.clone();
    }
}
