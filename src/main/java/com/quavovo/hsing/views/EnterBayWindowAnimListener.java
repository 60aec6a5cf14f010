/*
 * Delays the next step of an EnterBayWindowView after an animation. When the animation ends, an
 * EnterBayStartTask holding this listener is posted to the view's main handler.
 */
package com.quavovo.hsing.views;

import android.os.SystemClock;
import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

public final class EnterBayWindowAnimListener implements Animation.AnimationListener {
   final EnterBayWindowView view;

   EnterBayWindowAnimListener(EnterBayWindowView view) {
      this.view = view;
   }

   public void onAnimationEnd(Animation animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
      // postAtTime compares against uptimeMillis, so the task fires 2100 ms after the end; for
      // example, an end at 10000 gives 12100.
      long time = SystemClock.uptimeMillis() + 2100L;
      EnterBayWindowView.getMainHandler(this.view).postAtTime(new EnterBayStartTask(this), time);
   }

   public void onAnimationRepeat(Animation animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
   }

   public void onAnimationStart(Animation animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
   }
}
