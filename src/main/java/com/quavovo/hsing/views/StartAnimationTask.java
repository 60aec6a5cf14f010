/*
 * Starts the animation that the view class returns for the holder's LiveFullScaleAnnouncementView
 * on that view.
 */
package com.quavovo.hsing.views;

final class StartAnimationTask implements Runnable {

    final LiveAnnouncementHolder holder;

    @Override
    public final void run() {
        LiveFullScaleAnnouncementView view = this.holder.view;
        view.startAnimation(LiveFullScaleAnnouncementView.getAnimation(view));
    }

    StartAnimationTask(LiveAnnouncementHolder holder) {
        this.holder = holder;
    }
}
