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
        view.mContentView.setVisibility(View.GONE);
        // The queue thread may post the next user now.
        view.mReady = true;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // In clear-screen mode the banner is not made visible, yet onAnimationEnd still hides it.
        Boolean clear = view.mViewModel == null ? null : view.mViewModel.getClearModelOpenLive().getValue();
        if (clear == null || !clear) {
            view.mContentView.setVisibility(View.VISIBLE);
        }
    }
}
