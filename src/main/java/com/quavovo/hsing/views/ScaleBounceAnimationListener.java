/*
 * When an animation on the view ends, starts a 100 ms settle from 105% scale back to 100%, giving
 * the previous animation a bounce finish.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class ScaleBounceAnimationListener implements Animation.AnimationListener {
    final KroomGiftChallengeLayout layout;

    final View view;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    ScaleBounceAnimationListener(KroomGiftChallengeLayout kroomGiftChallengeLayout, View view) {
        this.layout = kroomGiftChallengeLayout;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Pivot type 1 is Animation.RELATIVE_TO_SELF, so the 0.5f values scale the view about its
        // own centre on both axes.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.05f, 1.0f, 1.05f, 1.0f, 1, 0.5f, 1, 0.5f);
        scaleAnimation.setDuration(100);
        this.view.startAnimation(scaleAnimation);
    }
}
