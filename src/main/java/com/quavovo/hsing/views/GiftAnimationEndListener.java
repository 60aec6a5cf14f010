/*
 * When a gift slot's animation ends, posts that slot's runnable on the main handler. The delay is
 * chosen from per-slot arrays shared in ShowGift.
 */
package com.quavovo.hsing.views;

import android.view.animation.Animation;

import com.quavovo.hsing.background.ThreadManager;

class GiftAnimationEndListener implements Animation.AnimationListener {

    final int index;
    final ShowGift gift;

    GiftAnimationEndListener(ShowGift gift, int index) {
        this.gift = gift;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // When slotOneIndex equals slotTwoIndex + 1 and slotBusy is set, the delay is slotCounts ×
        // 5000 ms if slotFlags is set (count 3 gives 15000), else 5000. If the slot is not busy it
        // is 1000 ms. In any other case it is 150 ms.
        if (gift.slotOneIndex[index] == gift.slotTwoIndex[index] + 1) {
            int duration;
            if (gift.slotFlags[index]) {
                duration = gift.slotCounts[index] * 5000;
            } else {
                duration = 5000;
            }
            ThreadManager.getInstance().getMainHandler().postDelayed(gift.slotRunnables[index],
                    gift.slotBusy[index] ? duration : 1000);
        } else {
            ThreadManager.getInstance().getMainHandler().postDelayed(gift.slotRunnables[index], 150);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
