/*
 * Starts a translate animation, built by the announcement view's static factory, on the view held
 * by the given animation listener.
 */
package com.quavovo.hsing.views;

final class StartAnimationRunnable implements Runnable {
    final AnnouncementAnimationListener listener;

    StartAnimationRunnable(AnnouncementAnimationListener announcementAnimationListener) {
        this.listener = announcementAnimationListener;
    }

    @Override
    public final void run() {
        this.listener.view.startAnimation(KRoomFullScaleAnnouncementView.getTranslateAnimationMiddleToStart(this.listener.view));
    }
}
