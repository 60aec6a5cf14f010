/*
 * Releases the owning SignDialog each time its dialog is dismissed, by passing the dismiss
 * callback on to release().
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final SignDialog dialog;

    DialogDismissListener(SignDialog dialog) {
        this.dialog = dialog;
    }

    public void onDismiss(DialogInterface dialogInterface) {
        this.dialog.release();
    }
}
