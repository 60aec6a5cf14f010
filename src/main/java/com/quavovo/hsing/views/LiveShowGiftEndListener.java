/*
 * Chains a shrink after another animation. The gift, view and position are captured at
 * construction and passed to LiveShowGift.animateShrink when the animation ends; start and repeat
 * do nothing.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class LiveShowGiftEndListener implements Animation.AnimationListener {
   final LiveShowGift gift;
   final int position;
   final View view;

   LiveShowGiftEndListener(LiveShowGift gift, View view, int position) {
      this.gift = gift;
      this.view = view;
      this.position = position;
   }

   public void onAnimationEnd(Animation animation) {
      this.gift.animateShrink(this.view, this.position);
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
