/*
 * When the rocket bar's animation ends, hides the bar held by the RocketBarFadeListener and, if
 * its text queue is not empty, removes the first text and passes it to showScrollText.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

public final class RocketBarAnimationListener implements Animation.AnimationListener {
    final RocketBarFadeListener holder;

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationRepeat(Animation animation) {
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationStart(Animation animation) {
    }

    RocketBarAnimationListener(RocketBarFadeListener fadeListener) {
        this.holder = fadeListener;
    }

    @Override // android.view.animation.Animation.AnimationListener
    public void onAnimationEnd(Animation animation) {
        this.holder.rocketBarLayout.setVisibility(View.GONE);
        // The bar is hidden before the queue is checked, so an empty queue simply leaves it gone.
        if (!RocketBarLayout.getTextQueue(this.holder.rocketBarLayout).isEmpty()) {
            String text = (String) RocketBarLayout.getTextQueue(this.holder.rocketBarLayout).removeFirst();
            RocketBarLayout rocketBarLayout = this.holder.rocketBarLayout;
            rocketBarLayout.showScrollText(text);
        }
    }
}
