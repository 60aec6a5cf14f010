/*
 * Drives ShowGift's second item row and per-slot decorations from a slot's entry animation. At
 * start it sets the second row's overlap from how many of the two noble backgrounds are visible.
 * At end it starts that slot's noble decoration animators and posts the slot's runnable to the
 * main thread.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;
import android.widget.LinearLayout;

import com.quavovo.hsing.background.ThreadManager;
import com.quavovo.hsing.utils.DensityUtils;

/**
 * Adjusts the second slot's top margin when the entry animation starts; after it ends,
 * starts the noble decoration animations and posts the slot runnable.
 */
class GiftEntryAnimListener implements Animation.AnimationListener {

    final ShowGift showGift;
    final int slot;

    /**
     * slot is a 0-based index into ShowGift's per-slot view and runnable arrays.
     */
    GiftEntryAnimListener(ShowGift showGift, int slot) {
        this.showGift = showGift;
        this.slot = slot;
    }

    public void onAnimationStart(Animation animation) {

        LinearLayout.LayoutParams params1;
        // Both noble backgrounds visible gives a -30dp top margin, neither gives 0, and exactly
        // one gives -15dp. Each branch returns early when the margin already matches, which skips
        // a setLayoutParams call that would request another layout pass.
        if (this.showGift.nobleBgViews[0].getVisibility() == View.VISIBLE && this.showGift.nobleBgViews[1].getVisibility() == View.VISIBLE) {

            params1 = (LinearLayout.LayoutParams) this.showGift.itemViews[1].getLayoutParams();
            if (params1.topMargin == DensityUtils.dp2px(-30.0F)) {
                return;
            }
            params1.topMargin = DensityUtils.dp2px(-30.0F);
            this.showGift.itemViews[1].setLayoutParams(params1);
        } else if (this.showGift.nobleBgViews[0].getVisibility() != View.VISIBLE && this.showGift.nobleBgViews[1].getVisibility() != View.VISIBLE) {

            params1 = (LinearLayout.LayoutParams) this.showGift.itemViews[1].getLayoutParams();
            if (params1.topMargin == 0) {
                return;
            }
            params1.topMargin = DensityUtils.dp2px(0.0F);
            this.showGift.itemViews[1].setLayoutParams(params1);
        } else {
            params1 = (LinearLayout.LayoutParams) this.showGift.itemViews[1].getLayoutParams();
            if (params1.topMargin == DensityUtils.dp2px(-15.0F)) {
                return;
            }
            params1.topMargin = DensityUtils.dp2px(-15.0F);
            this.showGift.itemViews[1].setLayoutParams(params1);
        }

    }

    public void onAnimationEnd(Animation animation) {
        // Only a slot showing a noble background gets the light rotation and the three star
        // pulses, with 0, 200 and 300 passed to startPulse for star1, star2 and star3.
        if (this.showGift.nobleBgViews[this.slot].getVisibility() == View.VISIBLE) {
            this.showGift.startRotation(this.showGift.lightViews[this.slot]);
            this.showGift.startPulse(this.showGift.star1Views[this.slot], 0L);
            this.showGift.startPulse(this.showGift.star2Views[this.slot], 200L);
            this.showGift.startPulse(this.showGift.star3Views[this.slot], 300L);
        }

        // The slot runnable is posted whether or not the decorations started.
        ThreadManager.getInstance().getMainHandler().post(this.showGift.slotRunnables[this.slot]);
    }

    public void onAnimationRepeat(Animation animation) {
    }

}
