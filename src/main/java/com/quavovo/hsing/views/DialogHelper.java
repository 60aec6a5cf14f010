/*
 * Keeps at most one LoadingDialog in a static slot. Every show variant goes through show, which
 * first dismisses and forgets the previous dialog, then creates, shows and stores a new one.
 * dismissCurrent empties the slot.
 */
package com.quavovo.hsing.views;

import android.app.Activity;
import android.content.Context;

public class DialogHelper {

    private static LoadingDialog dialog;

    public static LoadingDialog show(final Context context, final String message,
                                     boolean cancelable) {
        // Runs before the null check, so a null context still closes the previous dialog and
        // leaves the slot empty before returning null.
        dismissCurrent();

        if (context != null) {
            dialog = new LoadingDialog(context);
            if (message != null) {
                dialog.setMessage(message);
            }
            dialog.show();
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelable);
        } else {
            return null;
        }

        return dialog;
    }

    /**
     * The boolean named show is passed on as the cancelable flag, not as a visibility switch.
     */
    public static LoadingDialog showMessage(final Context context, final String message,
                                            final boolean show) {
        return show(context, message, show);
    }

    public static LoadingDialog showDefault(final Context context) {
        return show(context, null, true);
    }

    public static LoadingDialog showDefault(final Context context, int strId) {
        return showDefault(context);
    }

    public static LoadingDialog showWithCancelable(final Context context, final int strId,
                                                   final boolean cancelable) {
        return show(context, null, cancelable);
    }

    public static void dismissCurrent() {
        if (dialog != null) {
            Context context = dialog.getContext();
            if (dialog.getContext() != null) {
                if (dialog.isShowing()
                        && !(context instanceof Activity && ((Activity) context).isFinishing())) {
                    dialog.dismiss();
                }
            }
            dialog = null;
        }
    }

}
