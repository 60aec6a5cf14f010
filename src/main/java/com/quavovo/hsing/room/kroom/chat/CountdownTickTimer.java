/*
 * Drives a VoteCountdown once per interval and again on completion. Each tick has the owner format
 * the remaining milliseconds and sends the result as countdown text. On finish it marks the owner
 * stopped, sends onExpired to the owner's listeners and schedules the later finished notice.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.os.CountDownTimer;

class CountdownTickTimer extends CountDownTimer {
    private final VoteCountdown owner;

    CountdownTickTimer(VoteCountdown voteCountdown, long startTimeInMillis, long intervalInMills) {
        super(startTimeInMillis, intervalInMills);
        this.owner = voteCountdown;
    }

    @Override
    public void onFinish() {
        // running is cleared before listeners hear about the end, so isRunning already returns
        // false inside their callbacks.
        owner.running = false;
        owner.notifyEnded();
        owner.scheduleExpiry();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        String time = owner.formatTime(millisUntilFinished);
        owner.notifyTimeText(time, true);
    }
}
