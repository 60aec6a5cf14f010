/*
 * Animation listener that sets the live announcement view's tvLiveFullAnnounce text to GONE when
 * the animation ends. The text is reached through getBinding, and start and repeat events are
 * ignored.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

public final class LiveAnnounceHideListener implements Animation.AnimationListener {
    final LiveFullScaleAnnouncementView view;

    LiveAnnounceHideListener(LiveFullScaleAnnouncementView view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        TextView textView = LiveFullScaleAnnouncementView.getBinding(view).tvLiveFullAnnounce;
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
