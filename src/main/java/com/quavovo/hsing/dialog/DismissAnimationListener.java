package com.quavovo.hsing.dialog;

import android.view.animation.Animation;

/**
 * Finishes the check-in success fade. Only the end callback acts: it dismisses the
 * CheckinSuccessDialog reached through the FadeOutRunnable that created this listener.
 */
class DismissAnimationListener implements Animation.AnimationListener {
    final FadeOutRunnable owner;

    DismissAnimationListener(FadeOutRunnable fadeOutRunnable) {
        owner = fadeOutRunnable;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.owner.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
