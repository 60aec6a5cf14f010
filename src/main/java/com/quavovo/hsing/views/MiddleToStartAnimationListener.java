package com.quavovo.hsing.views;

import android.view.animation.Animation;

/**
 * The panel's slide-out: when it ends the panel hides and the next queued message may show.
 */
final class MiddleToStartAnimationListener implements Animation.AnimationListener {
    final KRoomFullScaleAnnouncementView view;

    MiddleToStartAnimationListener(KRoomFullScaleAnnouncementView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        KRoomFullScaleAnnouncementView.onAnnouncementFinished(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
