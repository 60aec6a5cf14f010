/*
 * When the slot's animation ends, undoes what GiftShowHandler and GiftEntryAnimListener set up for
 * that slot. It cancels the ValueAnimators that the noble decorations keep in their view tags,
 * removes the avatar click listeners, resets the count text to "1", returns the slot through
 * setSlotFree and hides the item.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;

/**
 * Resets a ShowGift slot once its animation ends.
 */
class GiftSlotEndListener implements Animation.AnimationListener {
    final ShowGift showGift;
    final int slot;

    GiftSlotEndListener(ShowGift showGift, int slot) {
        this.showGift = showGift;
        this.slot = slot;
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationEnd(Animation animation) {
        // Stop the noble decoration animators kept in the view tags
        if (this.showGift.nobleBgViews[this.slot].getVisibility() == View.VISIBLE) {
            if (this.showGift.star1Views[this.slot].getTag() != null) {
                ((ValueAnimator) this.showGift.star1Views[this.slot].getTag()).cancel();
            }

            if (this.showGift.star2Views[this.slot].getTag() != null) {
                ((ValueAnimator) this.showGift.star2Views[this.slot].getTag()).cancel();
            }

            if (this.showGift.star3Views[this.slot].getTag() != null) {
                ((ValueAnimator) this.showGift.star3Views[this.slot].getTag()).cancel();
            }

            if (this.showGift.lightViews[this.slot].getTag() != null) {
                ((ValueAnimator) this.showGift.lightViews[this.slot].getTag()).cancel();
            }

            // With the tags cleared, a later pass finds nothing to cancel unless new animators
            // have been stored.
            this.showGift.star1Views[this.slot].setTag(null);
            this.showGift.star2Views[this.slot].setTag(null);
            this.showGift.star3Views[this.slot].setTag(null);
            this.showGift.lightViews[this.slot].setTag(null);
        }

        this.showGift.showerIcons[this.slot].setOnClickListener(null);
        this.showGift.showerIcons2[this.slot].setOnClickListener(null);
        this.showGift.numViews[this.slot].setNumText("1");
        // slot + 1 converts the index back to the 1-based numbering that GiftShowHandler reads
        // from arg1.
        this.showGift.setSlotFree(this.slot + 1, true);
        // INVISIBLE rather than GONE keeps the slot's space in the layout, so the other rows do
        // not shift.
        this.showGift.itemViews[this.slot].setVisibility(View.INVISIBLE);
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
