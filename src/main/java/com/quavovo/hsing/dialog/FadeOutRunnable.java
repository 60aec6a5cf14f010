/*
 * Fades the CheckinSuccessDialog's root view from opaque to transparent over 400 ms, and dismisses
 * the dialog through DismissAnimationListener when the fade ends.
 */
package com.quavovo.hsing.dialog;

import android.view.animation.AlphaAnimation;

class FadeOutRunnable implements Runnable {
    final CheckinSuccessDialog owner;

    FadeOutRunnable(CheckinSuccessDialog checkinSuccessDialog) {
        owner = checkinSuccessDialog;
    }

    @Override // java.lang.Runnable
    public void run() {
        AlphaAnimation animation = new AlphaAnimation(1.0f, 0.0f);
        animation.setDuration(400L);
        // Keeps the view transparent after the animation, so it does not flash back before the
        // dismissal.
        animation.setFillAfter(true);
        animation.setAnimationListener(new DismissAnimationListener(this));
        owner.rootView.startAnimation(animation);
    }
}
