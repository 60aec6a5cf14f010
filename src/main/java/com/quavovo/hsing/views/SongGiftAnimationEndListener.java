/*
 * Animation listener for one gift slot. When the slot's animation ends, it posts that slot's
 * runnable from slotRunnables to the main-thread handler and so starts the next step for that
 * index. Start and repeat events do nothing.
 */
package com.quavovo.hsing.views;

import android.view.animation.Animation;

import com.quavovo.hsing.background.ThreadManager;

class SongGiftAnimationEndListener implements Animation.AnimationListener {
    final int index;
    final SongShowGift gift;

    SongGiftAnimationEndListener(SongShowGift gift, int index) {
        this.gift = gift;
        this.index = index;
    }

    @Override
    public void onAnimationRepeat(Animation arg0) {
    }

    @Override
    public void onAnimationStart(Animation arg0) {
    }

    @Override
    public void onAnimationEnd(Animation arg0) {
        // The index picks the runnable of the same slot whose animation just ended.
        ThreadManager.getInstance().getMainHandler().post(this.gift.slotRunnables[this.index]);
    }
}
