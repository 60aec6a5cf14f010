package com.quavovo.hsing.views;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;

/**
 * The MV recording's "3, 2, 1": when it runs out the countdown listener is told (as a cancel of
 * this dialog; MvRecordActivity starts recording there) and the dialog closes.
 */
public class RecordingDialog extends LiveAlertDialog {
    private DialogInterface.OnCancelListener countdownListener;

    public RecordingDialog(Context context, int theme) {
        super(context, theme);
    }

    public void setCountdownListener(DialogInterface.OnCancelListener listener) {
        this.countdownListener = listener;
    }

    @Override
    protected void onCountdownFinished(Animator animation) {
        super.onCountdownFinished(animation);
        dismiss();
        if (countdownListener != null) {
            countdownListener.onCancel(this);
        }
    }
}
