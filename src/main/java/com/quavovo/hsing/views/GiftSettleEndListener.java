/*
 * Animation listener that, when its animation ends, asks the stored LiveShowGift to run
 * animateEnlarge on the captured view and position; start and repeat events are ignored.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class GiftSettleEndListener implements Animation.AnimationListener {
    final LiveShowGift gift;

    final View view;
    final int position;

    @Override
    public void onAnimationEnd(Animation animation) {
        gift.animateEnlarge(view, position);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    GiftSettleEndListener(LiveShowGift giftIn, View view, int positionvar) {
        this.gift = giftIn;
        this.view = view;
        this.position = positionvar;
    }
}
