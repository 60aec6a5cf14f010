/*
 * Handler in which every message dismisses the ArenaResultDialog with dismissAllowingStateLoss, so
 * dismissal also works after the host has saved its state.
 */
package com.quavovo.hsing.fragment;

import android.os.Handler;
import android.os.Message;

class DismissDialogHandler extends Handler {
    final ArenaResultDialog dialog;

    DismissDialogHandler(ArenaResultDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        dialog.dismissAllowingStateLoss();
    }
}
