/*
 * When an animation ends, reschedules the seat holder's `dispatchTask` on the main handler,
 * choosing the delay from the holder's counters.
 */
package com.quavovo.hsing.adapter;

import android.view.animation.Animation;

import com.quavovo.hsing.background.ThreadManager;

class ExpandRetryListener implements Animation.AnimationListener {

    final RadioSeatAdapter.SeatViewHolder owner;

    ExpandRetryListener(RadioSeatAdapter.SeatViewHolder seatViewHolder) {
        this.owner = seatViewHolder;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When `seatIndex` equals `giftCount` + 1 (for example, `giftCount` 3 and `seatIndex` 4),
        // the delay is 2000ms if `talkDuration` is at least 500, otherwise 1000ms. Any other index
        // waits only 150ms.
        if (owner.seatIndex == owner.giftCount + 1) {
            ThreadManager.getInstance().getMainHandler().postDelayed(owner.dispatchTask,
                    owner.talkDuration >= 500 ? 2000L : 1000L);
        } else {
            ThreadManager.getInstance().getMainHandler().postDelayed(owner.dispatchTask, 150L);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
