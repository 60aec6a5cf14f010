/*
 * Reacts to the slide-in animation of one gift slot of a LiveShowGift. Before the animation
 * starts, it sets the second item view's top margin by how many slots show a noble background.
 * When the animation ends, it starts this slot's highlight effects if its noble background is
 * shown, then posts the slot's ticker to the main thread.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.DensityUtils;

class GiftSlideInListener implements Animation.AnimationListener {
    final LiveShowGift gift;

    /**
     * Slot position used to index every per-slot array of the gift view.
     */
    final int index;

    GiftSlideInListener(LiveShowGift gift, int index) {
        this.gift = gift;
        this.index = index;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (gift.nobleBgs[index].getVisibility() == View.VISIBLE) {
            gift.startPulse(gift.lightViews[index]);
            gift.startFlash(gift.star1Views[index], 0);
            gift.startFlash(gift.star2Views[index], 200);
            gift.startFlash(gift.star3Views[index], 300);
        }
        // Posted whether or not the noble effects ran, so the slot's ticker starts once the
        // slide-in ends.
        ThreadManager.getInstance().getMainHandler().post(gift.slotTickers[index]);
    }


    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // Both noble backgrounds visible pulls the second item up by 30dp, one visible by 15dp,
        // and none leaves it at 0. Each branch returns early when the margin already matches, so
        // setLayoutParams runs only on a real change.
        if (gift.nobleBgs[0].getVisibility() == View.VISIBLE && gift.nobleBgs[1].getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) gift.itemViews[1].getLayoutParams();
            if (p.topMargin == DensityUtils.dp(-30))
                return;
            p.topMargin = DensityUtils.dp(-30);
            gift.itemViews[1].setLayoutParams(p);
            return;
        }
        if (gift.nobleBgs[0].getVisibility() == View.VISIBLE || gift.nobleBgs[1].getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) gift.itemViews[1].getLayoutParams();
            if (p.topMargin == DensityUtils.dp(-15))
                return;
            p.topMargin = DensityUtils.dp(-15);
            gift.itemViews[1].setLayoutParams(p);
            return;
        }
        LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) gift.itemViews[1].getLayoutParams();
        if (p.topMargin == 0)
            return;
        p.topMargin = DensityUtils.dp(0);
        gift.itemViews[1].setLayoutParams(p);
    }

}
