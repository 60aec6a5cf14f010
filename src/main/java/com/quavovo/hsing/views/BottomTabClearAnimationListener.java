/*
 * Cleans up after a bottom-tab animation: when it ends, the animation is detached from its view
 * and cancelled, and start and repeat events are ignored.
 */
package com.quavovo.hsing.views;

import android.view.View;
import android.view.animation.Animation;

class BottomTabClearAnimationListener implements Animation.AnimationListener {
    final View view;

    final BottomTab bottomTab;

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    BottomTabClearAnimationListener(BottomTab bottomTab, View view) {
        this.bottomTab = bottomTab;
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Clearing first removes the ended animation from the view, so it no longer applies to
        // later drawing.
        this.view.clearAnimation();
        animation.cancel();
    }
}
