/*
 * Keeps KroomRadioBtLayout's focusText hidden from the start of the animation to its end, then
 * removes the finished animation from the view.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class KroomRadioAnimListener implements Animation.AnimationListener {
    final KroomRadioBtLayout layout;

    KroomRadioAnimListener(KroomRadioBtLayout layout) {
        this.layout = layout;
    }

    public void onAnimationStart(Animation animation) {
        this.layout.focusText.setVisibility(View.GONE);
    }

    public void onAnimationEnd(Animation animation) {
        this.layout.focusText.setVisibility(View.GONE);
        // Detaches the finished animation so that none stays attached to focusText.
        this.layout.focusText.clearAnimation();
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
