/*
 * Resets one gift display slot after its animation finishes. The slot index picks the same
 * position in each parallel view array of the gift, and the listener returns that slot to its idle
 * state.
 */
package com.quavovo.hsing.views;

import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.Animation;

class LiveShowGiftAnimationListener implements Animation.AnimationListener {
    final LiveShowGift gift;
    final int index;

    LiveShowGiftAnimationListener(LiveShowGift gift, int index) {
        this.gift = gift;
        this.index = index;
    }

    /**
     * If the noble background is showing, stops the star and light animators, then resets the
     * slot's click handlers, counter text and visibility.
     */
    public void onAnimationEnd(Animation animation) {
        if (this.gift.nobleBgs[this.index].getVisibility() == View.VISIBLE) {
            // Each star and light view may hold its running ValueAnimator in its tag, so a
            // non-null tag is cancelled before it is cleared.
            if (this.gift.star1Views[this.index].getTag() != null) {
                ((ValueAnimator) this.gift.star1Views[this.index].getTag()).cancel();
            }

            if (this.gift.star2Views[this.index].getTag() != null) {
                ((ValueAnimator) this.gift.star2Views[this.index].getTag()).cancel();
            }

            if (this.gift.star3Views[this.index].getTag() != null) {
                ((ValueAnimator) this.gift.star3Views[this.index].getTag()).cancel();
            }

            if (this.gift.lightViews[this.index].getTag() != null) {
                ((ValueAnimator) this.gift.lightViews[this.index].getTag()).cancel();
            }

            // Tags are cleared after cancelling so a later end callback for this slot does not
            // cancel a stale animator again.
            this.gift.star1Views[this.index].setTag(null);
            this.gift.star2Views[this.index].setTag(null);
            this.gift.star3Views[this.index].setTag(null);
            this.gift.lightViews[this.index].setTag(null);
        }

        this.gift.showerIcons[this.index].setOnClickListener(null);
        this.gift.showerIcons2[this.index].setOnClickListener(null);
        this.gift.numViews[this.index].setNumText("1");
        // Called with index + 1, so array index 0 is reported to the gift as slot 1.
        this.gift.setSlotIdle(this.index + 1, true);
        this.gift.itemViews[this.index].setVisibility(View.INVISIBLE);
    }

    public void onAnimationStart(Animation animation) {
    }

    public void onAnimationRepeat(Animation animation) {
    }
}
