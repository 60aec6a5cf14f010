package com.quavovo.hsing.activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.ResourceHelper;

import java.util.Locale;

/**
 * One tick of the resend-code countdown. While count remains it updates the label and schedules
 * the next tick; otherwise it ends the countdown.
 */
class ResendCodeTask implements Runnable {

    final BindPhoneActivity.ResendCountdownHolder owner;

    ResendCodeTask(BindPhoneActivity.ResendCountdownHolder owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.activity.countdown-- > 0) {
            owner.activity.sendCodeText.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.resend_verify_code_d), owner.activity.countdown--));
            owner.activity.scheduleNextTick();
        } else {
            // When the count is used up, the timer is stopped and the label goes back to the plain
            // send text before the finish hook runs.
            owner.activity.countdownTimer.cancel();
            owner.activity.canResend = false;
            owner.activity.sendCodeText.setText(ResourceHelper.getInstance().getString(R.string.send_verify_code));
            owner.activity.onCountdownFinished();
        }
    }
}
