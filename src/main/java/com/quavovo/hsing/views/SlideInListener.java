package com.quavovo.hsing.views;

import android.view.animation.Animation;

/**
 * The ranking card has slid in: it stays three seconds, then ScrollChildHandler slides it out
 * (message 1); the next card's turn advances.
 */
final class SlideInListener implements Animation.AnimationListener {
    final ScrollChildView view;

    SlideInListener(ScrollChildView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        view.setVisibility(ScrollChildView.VISIBLE);
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        view.scrollOffset++;
        view.handler.sendEmptyMessageDelayed(1, 3000);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
