/*
 * Waits for an animation to end, then calls slideVertical on the popup with the two ints it was
 * given at construction. Start and repeat events do nothing, so the slide always follows the
 * animation.
 */
package com.quavovo.hsing.dialog;

import android.view.animation.Animation;

class DelayedShowListener implements Animation.AnimationListener {
    final GuidePopupWindow popup;
    final int firstArg;
    final int secondArg;

    DelayedShowListener(GuidePopupWindow popup, int firstArg, int secondArg) {
        this.popup = popup;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        GuidePopupWindow popupWindow = this.popup;
        popupWindow.slideVertical(this.firstArg, this.secondArg);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
