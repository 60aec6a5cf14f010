/*
 * Resets one gift slot when its animation ends. It clears the avatar's click handler, sets the
 * count back to "1", marks the slot free and hides the item view. The index must be valid for all
 * three slot arrays.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class GiftAnimationListener implements Animation.AnimationListener {
    final int index;
    final SongShowGift gift;

    GiftAnimationListener(SongShowGift gift, int index) {
        this.gift = gift;
        this.index = index;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.gift.avatars[this.index].setOnClickListener(null);
        this.gift.numViews[this.index].setText("1");
        this.gift.setSlotFree(this.index, true);
        // INVISIBLE keeps the slot's layout space, so the other slots do not shift.
        this.gift.itemViews[this.index].setVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
