/*
 * Captures a SpecialGiftDialog and a message, so that running it later shows that message as a
 * toast over the dialog's activity.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.views.AppToast;

final class ToastRunnable implements Runnable {
    final SpecialGiftDialog dialog;
    final String message;

    @Override
    public final void run() {
        AppToast.showText(dialog.getActivity(), message);

    }


    ToastRunnable(SpecialGiftDialog dialog, String message) {
        this.dialog = dialog;
        this.message = message;
    }
}
