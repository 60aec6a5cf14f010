package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows the enter layout while the enter animation runs, then hides it and marks the animation
 * finished.
 */
class EnterAnimListener extends AnimatorListenerAdapter {
    final LiveRoomEnterAnimView view;

    EnterAnimListener(LiveRoomEnterAnimView animView) {
        this.view = animView;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        view.enterLayout.setVisibility(View.GONE);
        view.animFinished = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // With enter animation disabled, the layout is not made visible, yet onAnimationEnd still
        // hides it.
        if(!view.roomController.isEnterAnimDisabled()) {
            view.enterLayout.setVisibility(View.VISIBLE);
        }
    }
}
