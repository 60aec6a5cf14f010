/*
 * Drives the confirm-button countdown of PrepareChorusDialog: each message lowers the dialog's
 * counter, relabels the button and schedules the next message one second later, or dismisses the
 * dialog once the counter reaches zero.
 */
package com.quavovo.hsing.dialog;

import android.os.Handler;
import android.os.Message;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;

import java.util.Locale;

/**
 * 倒计时 Handler
 */
class CountdownHandler extends Handler {
    final PrepareChorusDialog dialog;

    CountdownHandler(PrepareChorusDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Starting from 5, the fifth message brings the counter to 0 and dismisses the dialog.
        dialog.countdown--;
        if (dialog.countdown > 0) {
            // 更新按钮上的倒计时秒数
            dialog.confirmButton.setText(String.format(Locale.US,
                    HSingApplication.getStringById(R.string.know_d), dialog.countdown));
            dialog.countdownHandler.sendEmptyMessageDelayed(0, 1000);
        } else {
            dialog.dismiss();
        }
    }
}
