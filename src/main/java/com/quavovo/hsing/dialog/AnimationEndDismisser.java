/*
 * Closes the dialog that a fade-out started by LoadingRewardFadeOutRunnable belongs to, once that
 * fade finishes; the start and repeat callbacks do nothing.
 */
package com.quavovo.hsing.dialog;

import android.view.animation.Animation;

class AnimationEndDismisser implements Animation.AnimationListener {
    /**
     * The runnable that started the fade; its host field is the dialog to dismiss.
     */
    final LoadingRewardFadeOutRunnable owner;

    AnimationEndDismisser(LoadingRewardFadeOutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        owner.host.dismiss();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
