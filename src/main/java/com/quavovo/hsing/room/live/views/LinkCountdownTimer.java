/*
 * Counts down the link-application window in the state dialog: each tick rewrites the countdown
 * text, and finishing resets the dialog to link state 0 and cancels the pending apply call.
 */
package com.quavovo.hsing.room.live.views;

import JNI.pack.LiveRoomJNI;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.quavovo.hsing.utils.TimeFormatUtils;

public final class LinkCountdownTimer extends CountDownTimer {
    final long duration;
    final LiveLinkStateDialog dialog;

    LinkCountdownTimer(LiveLinkStateDialog liveLinkStateDialog, long duration, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.dialog = liveLinkStateDialog;
        this.duration = duration;
    }

    @Override
    public void onFinish() {
        LiveLinkStateDialog.applyLinkState(this.dialog, 0);
        LiveRoomJNI.cancelApplyCall();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Seconds left of the 600000 ms window counted from the apply time
        long remainingSeconds = (600000 - (System.currentTimeMillis() - LiveLinkStateDialog.getLinkViewModel(this.dialog).getCallStartTime())) / 1000;
        // The tick ignores millisUntilFinished and uses wall clock against callStartTime; e.g.
        // 90500 ms after the start, (600000 - 90500) / 1000 truncates to 509 seconds.
        TextView textView = LiveLinkStateDialog.getBinding(this.dialog).tvCountdown;
        textView.setText(TimeFormatUtils.formatDuration(remainingSeconds));
    }
}
