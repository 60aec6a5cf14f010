/*
 * Hides the announcement's "again" text once an animation ends. The start and repeat events do
 * nothing.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class HideAgainTextListener implements Animation.AnimationListener {
    final LiveFullScaleAnnouncementView announcementView;

    HideAgainTextListener(LiveFullScaleAnnouncementView announcementView) {
        this.announcementView = announcementView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Reaches the view binding through a static accessor on the announcement view.
        TextView textView = LiveFullScaleAnnouncementView.getBinding(this.announcementView).tvLiveFullAnnounceAgain;
        Intrinsics.checkNotNullExpressionValue(textView, "mBinding.tvLiveFullAnnounceAgain");
        // GONE removes the text from layout as well as from sight.
        textView.setVisibility(View.GONE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
