/*
 * When the first scale animation ends, scales the radio chat input's calling icon back from the
 * captured factor to full size over 250 ms. The new animation gets an InputScaleAnimationListener.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

class RadioChatInputScaleListener implements Animation.AnimationListener {
   final KRoomRadioChatInputLayout layout;
   final float scale;

   RadioChatInputScaleListener(KRoomRadioChatInputLayout layout, float scale) {
      this.layout = layout;
      this.scale = scale;
   }

   public void onAnimationEnd(Animation animation) {
      float fromScale = this.scale;
      // The pivots are relative to the icon at x 0 and y 1.0, so it scales about its bottom-left
      // corner; a scale of 0.8 goes from 80% to 100%.
      ScaleAnimation scaleAnimation = new ScaleAnimation(fromScale, 1.0F, fromScale, 1.0F, 1, 0.0F, 1, 1.0F);
      scaleAnimation.setDuration(250L);
      scaleAnimation.setAnimationListener(new InputScaleAnimationListener(this));
      // If the icon is not visible, nothing is started.
      if(this.layout.callingIcon.getVisibility() == View.VISIBLE) {
         this.layout.callingIcon.startAnimation(scaleAnimation);
      }

   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
