/*
 * Starts the owner's countdown when the score animation finishes on its own, but not when it is
 * cancelled.
 */
package com.quavovo.hsing.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/**
 * Once the score has shrunk into its corner, the level appears (ScoreResultDialog.startCountdown).
 */
class ScoreAnimEndListener extends AnimatorListenerAdapter {
    final ScoreResultDialog owner;
    private boolean cancelled;

    ScoreAnimEndListener(ScoreResultDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        // Android still calls onAnimationEnd after a cancel. This flag keeps that end from
        // starting the countdown, and it is never reset.
        cancelled = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!cancelled) {
            owner.startCountdown();
        }
    }
}
