/*
 * At the end of a supply animation in KroomPKSupplyLayout, removes the view from layout when its
 * target rounds to zero.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the animated view when the animation ends and its target value rounds to zero.
 */
class KroomPKSupplyFadeListener implements Animation.AnimationListener {
    final KroomPKSupplyLayout layout;
    final float targetValue;
    final View view;

    KroomPKSupplyFadeListener(KroomPKSupplyLayout layout, float targetValue, View view) {
        this.layout = layout;
        this.targetValue = targetValue;
        this.view = view;
    }

    public void onAnimationEnd(Animation animation) {
        // Adding 0.5 and then truncating rounds the value. 0.4 gives 0 and hides the view, while
        // 0.5 gives 1 and keeps it. Any value above -1.5 and below 0.5 hides it.
        if ((int) (this.targetValue + 0.5D) == 0) {
            this.view.setVisibility(View.GONE);
        }

    }

    public void onAnimationRepeat(Animation animation) {
    }

    public void onAnimationStart(Animation animation) {
    }
}
