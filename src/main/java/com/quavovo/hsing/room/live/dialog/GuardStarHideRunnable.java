/*
 * A Runnable for the guard star dialog that hides the SVGA continue overlay and stops its
 * animation when run, typically after a delay.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.View;
import android.view.ViewGroup;

import kotlin.jvm.internal.Intrinsics;

final class GuardStarHideRunnable implements Runnable {
   final /* synthetic */ GuardStarDialog dialog;

   /**
    * Hides the continue overlay and stops the SVGA animation.
    */
   @Override // java.lang.Runnable
   public final void run() {
      // The overlay is hidden first, so it disappears even if stopping the animation throws.
      ViewGroup viewGroup = this.dialog.binding.clSvgaOpenContinue;
      Intrinsics.checkNotNullExpressionValue(viewGroup, "binding.clSvgaOpenContinue");
      viewGroup.setVisibility(View.GONE);
      // Stopping playback keeps an animation that is no longer visible from running on.
      this.dialog.binding.svgaGuardStar.stopPlaying();
   }

   GuardStarHideRunnable(GuardStarDialog guardStarDialog) {
      this.dialog = guardStarDialog;
   }
}
