/*
 * When a ReturnMoneyView animation ends, this listener clears the animation from the view's amount
 * text, cancels the animation and then calls scaleDown on the view. The next step therefore starts
 * only after this one has finished.
 */
package com.quavovo.hsing.views;

import android.view.animation.Animation;

import kotlin.jvm.internal.Intrinsics;

public final class ReturnMoneyClearListener implements Animation.AnimationListener {
   final ReturnMoneyView view;

   ReturnMoneyClearListener(ReturnMoneyView view) {
      this.view = view;
   }

   public void onAnimationEnd(Animation animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
      this.view.getAmountText().clearAnimation();
      animation.cancel();
      this.view.scaleDown();
   }

   public void onAnimationRepeat(Animation animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
   }

   public void onAnimationStart(Animation animation) {
      Intrinsics.checkNotNullParameter(animation, "animation");
   }
}
