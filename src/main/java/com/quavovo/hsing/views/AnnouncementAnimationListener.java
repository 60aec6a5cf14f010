/*
 * Delays the next step of a KRoomFullScaleAnnouncementView announcement. When its animation ends,
 * a StartAnimationRunnable wrapping this listener is posted on the view's animation handler, to
 * run seven seconds later.
 */
package com.quavovo.hsing.views;

import android.os.SystemClock;
import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

public final class AnnouncementAnimationListener implements Animation.AnimationListener {

    final KRoomFullScaleAnnouncementView view;

    AnnouncementAnimationListener(KRoomFullScaleAnnouncementView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // Runs the next step 7 s after the animation ends
        long nowTimeMs = SystemClock.uptimeMillis() + 7000L;

        // The view's handler is reached through a static accessor on the view class.
        KRoomFullScaleAnnouncementView.getAnimationHandler(this.view).postAtTime(new StartAnimationRunnable(this), nowTimeMs);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }
}
