/*
 * When the dialog is shown, registers the SignDialog with the shared EventBus and then subscribes
 * it to event code 6814, in that order.
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;

import com.quavovo.hsing.event.EventBus;

class DialogShowListener implements DialogInterface.OnShowListener {
    final SignDialog dialog;

    DialogShowListener(SignDialog dialog) {
        this.dialog = dialog;
    }

    public void onShow(DialogInterface dialogInterface) {
        EventBus.getInstance().register(this.dialog);
        EventBus.getInstance().subscribe(this.dialog, new int[]{6814});
    }
}
