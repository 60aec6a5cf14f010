/*
 * Returns an EnterBayWindowView to its idle state when its animation ends: the view is hidden,
 * both pending users are cleared and idle is set again.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.model.LRoomUserInfo;

public final class EnterBayWindowResetListener implements Animation.AnimationListener {
   final EnterBayWindowView view;

   EnterBayWindowResetListener(EnterBayWindowView view) {
      this.view = view;
   }

   public void onAnimationEnd(Animation animation) {
      // The idle check turns a second end callback into a no-op. INVISIBLE keeps the view's layout
      // space, unlike GONE.
      if(!EnterBayWindowView.isIdle(this.view)) {
         this.view.setVisibility(View.INVISIBLE);
         EnterBayWindowView.setPendingLRoomUser(this.view, (LRoomUserInfo)null);
         EnterBayWindowView.setPendingKRoomUser(this.view, (KRoomUserInfo)null);
         EnterBayWindowView.setIdle(this.view, true);
      }
   }

   public void onAnimationRepeat(Animation animation) {
   }

   public void onAnimationStart(Animation animation) {
   }
}
