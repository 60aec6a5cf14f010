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
        if (owner.activity.countdownSeconds-- > 0) {
            owner.activity.codeCountingDown = true;
            owner.activity.sendCodeButton.setText(String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.resend_verify_code_d), owner.activity.countdownSeconds));
        } else {
            // When the count is used up, the countdown task is stopped (the shared timer stays
            // usable for the next resend) and the label goes back to the plain send text.
            owner.cancel();
            owner.activity.codeCountingDown = false;
            owner.activity.sendingCode = false;
            owner.activity.sendCodeButton.setText(ResourceHelper.getInstance().getString(R.string.send_verify_code));
            owner.activity.enableSendButton();
        }
    }
}
