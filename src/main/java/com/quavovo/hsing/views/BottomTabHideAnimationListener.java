/*
 * Chains two animations on a bottom-tab view: when the hide animation ends, it is cleared and
 * cancelled, and the owning BottomTab plays the restore animation on the same view.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class BottomTabHideAnimationListener implements Animation.AnimationListener {
    final View view;

    final BottomTab bottomTab;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    BottomTabHideAnimationListener(BottomTab bottomTab, View view) {
        this.bottomTab = bottomTab;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.clearAnimation();
        animation.cancel();
        // The restore starts only after the clear, so the ended hide animation is no longer
        // attached when it begins.
        this.bottomTab.playRestoreAnimation(this.view);
    }
}
