/*
 * Posted task that reveals the announcement's "again" text and starts the owner's again-animation
 * on it, reaching both through static accessors on LiveFullScaleAnnouncementView.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.widget.TextView;

final class ShowAgainRunnable implements Runnable {
    final LiveFullScaleAnnouncementView owner;

    @Override
    public final void run() {
        TextView againView = LiveFullScaleAnnouncementView.getBinding(this.owner).tvLiveFullAnnounceAgain;
        // The view is made visible first so the animation plays on a view that is shown.
        againView.setVisibility(View.VISIBLE);
        LiveFullScaleAnnouncementView.getBinding(this.owner).tvLiveFullAnnounceAgain.startAnimation(LiveFullScaleAnnouncementView.getAgainAnimation(this.owner));
    }

    ShowAgainRunnable(LiveFullScaleAnnouncementView owner) {
        this.owner = owner;
    }
}
