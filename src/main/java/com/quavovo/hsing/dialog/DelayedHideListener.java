/*
 * Waits for an animation to end, then calls slideHorizontal on the popup with the two ints it was
 * given at construction. Start and repeat events do nothing, so the slide always follows the
 * animation.
 */
package com.quavovo.hsing.dialog;

import android.view.animation.Animation;

class DelayedHideListener implements Animation.AnimationListener {
    final GuidePopupWindow popup;
    final int firstArg;
    final int secondArg;

    DelayedHideListener(GuidePopupWindow popup, int firstArg, int secondArg) {
        this.popup = popup;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        GuidePopupWindow popupWindow = this.popup;
        popupWindow.slideHorizontal(this.firstArg, this.secondArg);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
