/*
 * Animator listener that, when an animation ends, dismisses a live alert dialog and then runs a
 * callback, only while the owning controller is not destroyed; start, repeat and cancel do
 * nothing.
 */
package com.quavovo.hsing.room.live.controller;

import android.animation.Animator;

import com.quavovo.hsing.views.LiveAlertDialog;

import kotlin.jvm.functions.Function0;

public final class DismissOnAnimationEndListener implements Animator.AnimatorListener {
    final Function0 callback;
    final LiveRoomEventHandler controller;
    final LiveAlertDialog dialog;

    @Override
    public void onAnimationCancel(Animator animator) {
    }

    @Override
    public void onAnimationRepeat(Animator animator) {
    }

    @Override
    public void onAnimationStart(Animator animator) {
    }

    DismissOnAnimationEndListener(LiveRoomEventHandler liveRoomEventHandler, LiveAlertDialog liveAlertDialog, Function0 onDismissed) {
        this.controller = liveRoomEventHandler;
        this.dialog = liveAlertDialog;
        this.callback = onDismissed;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // Both steps are skipped once the lifecycle has ended, so nothing touches a torn-down
        // room; a cancelled animation still lands here, since Animator follows onAnimationCancel
        // with onAnimationEnd.
        if (!this.controller.getDestroyed()) {
            this.dialog.dismiss();
            // Runs after dismissal, so the callback sees the dialog already closed.
            this.callback.invoke();
        }
    }
}
