/*
 * Tracks whether a RepeatSend animation was cancelled. Start clears the sending flag and cancel
 * sets it. Only an end without a cancel zeroes the sweep angle, redraws and resets.
 */
package com.quavovo.hsing.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class RepeatSendAnimatorListener extends AnimatorListenerAdapter {
    final RepeatSend send;

    RepeatSendAnimatorListener(RepeatSend send) {
        this.send = send;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        send.sending = true;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (!send.sending) {
            send.sweepAngle = 0;
            send.invalidate();
            send.reset();
        }
    }

    @Override
    public void onAnimationStart(Animator animation) {
        send.sending = false;
    }
}
