/*
 * Animation listener that, each time an animation ends, starts another scale animation on the
 * layout held by its RadioChatInputScaleListener.
 */
package com.quavovo.hsing.views;

import android.view.animation.Animation;

class InputScaleAnimationListener implements Animation.AnimationListener {
    final RadioChatInputScaleListener state;

    @Override
    public void onAnimationEnd(Animation animation) {
        // Exact float comparison: a scale of 0.9f picks the target 0.8f, and any other value, such
        // as 0.8f, picks 0.9f.
        if (state.scale == 0.9f) {
            state.layout.startScaleAnimation(0.8f);
        } else {
            state.layout.startScaleAnimation(0.9f);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    InputScaleAnimationListener(RadioChatInputScaleListener state) {
        this.state = state;
    }
}
