/*
 * Refreshes the user count on the given chat input layout each time the dialog it listens to is
 * dismissed.
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;

class CallQueueDismissListener implements DialogInterface.OnDismissListener {
    final KRoomRadioChatInputLayout layout;

    CallQueueDismissListener(KRoomRadioChatInputLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onDismiss(DialogInterface arg0) {
        layout.updateUserCount();
    }
}
