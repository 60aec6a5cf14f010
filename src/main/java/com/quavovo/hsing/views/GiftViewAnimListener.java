/*
 * Chains two animations for a ShowGift slot. When the first animation on the view ends,
 * scaleBounce starts on the same view and slot. Start and repeat events are ignored.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class GiftViewAnimListener implements Animation.AnimationListener {
    final ShowGift showGift;
    final View view;
    final int slot;

    GiftViewAnimListener(ShowGift showGift, View view, int slot) {
        this.showGift = showGift;
        this.view = view;
        this.slot = slot;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        this.showGift.scaleBounce(this.view, this.slot);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
