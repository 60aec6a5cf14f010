/*
 * Makes the vote notice visible when its slide-in animation starts, so the view can stay GONE
 * while hidden and appears only once the slide begins.
 */
package com.quavovo.hsing.room.kroom;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

public final class VoteNotifyShowListener extends AnimatorListenerAdapter {

    final VoteNotifyView view;

    VoteNotifyShowListener(VoteNotifyView view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
