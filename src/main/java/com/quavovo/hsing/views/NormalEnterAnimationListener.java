/*
 * When the enter animation of a NormalEnterBayAndCarView ends, this listener schedules an
 * EnterAnimationRunnable on that view's main handler to run 2.1 seconds later.
 */
package com.quavovo.hsing.views;

import android.os.SystemClock;
import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

public final class NormalEnterAnimationListener implements Animation.AnimationListener {

    final NormalEnterBayAndCarView enterView;

    @Override
    public void onAnimationRepeat(Animation animation) {
        // Kotlin's parameter check throws NullPointerException if the animation is null. The same
        // check guards all three callbacks.
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    @Override
    public void onAnimationStart(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
    }

    NormalEnterAnimationListener(NormalEnterBayAndCarView normalEnterBayAndCarView) {
        this.enterView = normalEnterBayAndCarView;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        Intrinsics.checkNotNullParameter(animation, "animation");
        // postAtTime reads the uptimeMillis clock, so adding 2100 delays the runnable by 2.1 s of
        // uptime. Time spent in deep sleep is not counted.
        long uptimeMillis = SystemClock.uptimeMillis() + 2100;
        NormalEnterBayAndCarView.getMainHandler(this.enterView).postAtTime(new EnterAnimationRunnable(this), uptimeMillis);
    }
}
