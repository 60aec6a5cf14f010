package com.quavovo.hsing.views;

import android.os.SystemClock;
import android.view.animation.Animation;

/**
 * Listens to the bar's slide-in: once it is in place, the slide-out (StartAnimationTask) is
 * scheduled for when both copies of the text have scrolled past.
 */
public final class LiveAnnouncementHolder implements Animation.AnimationListener {
    final LiveFullScaleAnnouncementView view;

    LiveAnnouncementHolder(LiveFullScaleAnnouncementView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        LiveFullScaleAnnouncementView.getMainHandler(view).postAtTime(new StartAnimationTask(this),
                SystemClock.uptimeMillis() + LiveFullScaleAnnouncementView.getStayMillis());
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
