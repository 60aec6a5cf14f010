/*
 * Chains animations: when an animation ends, it asks the activity to animate its layout between
 * the two offsets fixed at construction. Start and repeat events are ignored.
 */
package com.quavovo.hsing.ui.songfriends;

import android.view.animation.Animation;

class ScrollAnimationListener implements Animation.AnimationListener {

    private FriendsSongActivity activity;
    private float startOffset, endOffset;

    ScrollAnimationListener(FriendsSongActivity activity, float startOffset, float endOffset) {
        this.activity = activity;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
    }


    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animateLayout(startOffset, endOffset);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }
}
