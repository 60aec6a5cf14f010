/*
 * When the animation ends, hands the animated view and its slot index to ShowGift.scaleSettle.
 * Start and repeat events are ignored.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class GiftAnimationStartListener implements Animation.AnimationListener {

    final int index;
    final View view;
    final ShowGift gift;

    GiftAnimationStartListener(ShowGift gift, View view, int index) {
        this.gift = gift;
        this.view = view;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        gift.scaleSettle(view, index);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
