package com.quavovo.hsing.dialog;

import android.app.Activity;
import android.view.Gravity;

import com.quavovo.hsing.views.TipDialog;

/**
 * Message dialog for an error the screen cannot go on from: the message and one button, and it
 * cannot be cancelled.
 */
public class ErrorDialog extends TipDialog {

    private ErrorDialog(Activity activity, String message) {
        super(activity);
        setMessage(message);
        setGravity(Gravity.CENTER);
        setSingleButton();
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    /**
     * Null while the activity is finishing, when no dialog can be shown.
     */
    public static ErrorDialog create(Activity activity, String message) {
        if (activity == null || activity.isFinishing()) {
            return null;
        }
        return new ErrorDialog(activity, message);
    }
}
