/*
 * Callback for one gift slot: when a shrink animation ends, it reposts that slot's ticker on the
 * main-thread handler from ThreadManager, picked from the gift's parallel arrays by index.
 */
package com.quavovo.hsing.views;

import android.view.animation.Animation;

import com.quavovo.hsing.background.ThreadManager;

class GiftShrinkEndListener implements Animation.AnimationListener {
    final LiveShowGift gift;
    final int index;

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    GiftShrinkEndListener(LiveShowGift liveShowGift, int i) {
        this.gift = liveShowGift;
        this.index = i;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        // When the displayed count sits exactly one past the target (e.g. target 7, displayed 8),
        // the wait is 5000 ms for an active slot and 1000 ms otherwise; any other count reposts
        // after 150 ms.
        if (this.gift.displayedNums[this.index] == this.gift.targetNums[this.index] + 1) {
            ThreadManager.getInstance().getMainHandler().postDelayed(this.gift.slotTickers[this.index], this.gift.slotActive[this.index] ? 5000L : 1000L);
        } else {
            ThreadManager.getInstance().getMainHandler().postDelayed(this.gift.slotTickers[this.index], 150L);
        }
    }
}
