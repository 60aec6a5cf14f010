/*
 * Animation listener that, when a seat's expand animation ends, passes the animated view back to
 * the holder's `onExpandAnimationEnd` to continue the sequence.
 */
package com.quavovo.hsing.adapter;

import android.view.View;
import android.view.animation.Animation;

class ExpandEndListener implements Animation.AnimationListener {
    final RadioSeatAdapter.SeatViewHolder owner;
    final View view;

    ExpandEndListener(RadioSeatAdapter.SeatViewHolder seatViewHolder, View view) {
        this.owner = seatViewHolder;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Only the end event is forwarded; the start and repeat callbacks are empty.
        owner.onExpandAnimationEnd(view);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }
}
