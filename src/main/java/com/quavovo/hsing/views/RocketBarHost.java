package com.quavovo.hsing.views;

import android.view.animation.Animation;

/**
 * The rocket bar has slid in: its text starts scrolling (through RocketBarRunnable, posted so it
 * runs after the slide's last frame).
 */
final class RocketBarHost implements Animation.AnimationListener {
    final RocketBarLayout layout;

    RocketBarHost(RocketBarLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        layout.post(new RocketBarRunnable(this));
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
