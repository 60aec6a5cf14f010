package com.quavovo.hsing.views;

import android.view.animation.Animation;

/**
 * The bar's slide-out: when it ends the bar hides and the next queued message may show.
 */
public final class MiddleToStartListener implements Animation.AnimationListener {
    final LiveFullScaleAnnouncementView view;

    MiddleToStartListener(LiveFullScaleAnnouncementView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LiveFullScaleAnnouncementView.onAnnouncementFinished(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
