/*
 * Animation listener that, when a seat's collapse animation ends, hands the same view to the
 * holder's `playBounceOut`, chaining the next animation step.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.animation.Animation;

class CollapseEndListener implements Animation.AnimationListener {

    final RadioSeatAdapter.SeatViewHolder owner;
    final View view;

    CollapseEndListener(RadioSeatAdapter.SeatViewHolder seatViewHolder, View view) {
        this.owner = seatViewHolder;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Runs only at the end of the animation; the start and repeat callbacks do nothing.
        owner.playBounceOut(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
