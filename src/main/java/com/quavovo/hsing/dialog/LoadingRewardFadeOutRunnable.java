/*
 * Fades the loading-reward dialog's root view out over 400 ms, then dismisses the dialog through
 * AnimationEndDismisser. fillAfter keeps the view transparent between the fade's end and the
 * dismiss.
 */
package com.quavovo.hsing.dialog;

import android.view.animation.AlphaAnimation;

class LoadingRewardFadeOutRunnable implements Runnable {
    final LoadingRewardDialog host;

    LoadingRewardFadeOutRunnable(LoadingRewardDialog host) {
        this.host = host;
    }

    @Override
    public void run() {
        AlphaAnimation animation = new AlphaAnimation(1.0F, 0.0F);
        animation.setDuration(400L);
        animation.setFillAfter(true);
        animation.setAnimationListener(new AnimationEndDismisser(this));
        host.rootView.startAnimation(animation);
    }
}
