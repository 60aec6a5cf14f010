package com.quavovo.hsing.views;

import android.view.View;
import android.widget.TextView;

/**
 * Posted 3 s into an announcement: the second copy of the text starts scrolling behind the first.
 */
final class HideAnnouncementRunnable implements Runnable {
    final KRoomFullScaleAnnouncementView view;

    HideAnnouncementRunnable(KRoomFullScaleAnnouncementView view) {
        this.view = view;
    }

    @Override
    public void run() {
        TextView again = KRoomFullScaleAnnouncementView.getBinding(view).tvLiveFullAnnounceAgain;
        again.setVisibility(View.VISIBLE);
        again.startAnimation(KRoomFullScaleAnnouncementView.getTranslateAnimationTextAgain(view));
    }
}
