/*
 * On any dismissal of the dialog it is attached to, clears the presenter's pendingDialog field,
 * whatever that field held.
 */
package com.quavovo.hsing.kroom;

import android.content.DialogInterface;

class DialogDismissClearListener implements DialogInterface.OnDismissListener {
    final KRoomPresenter owner;

    DialogDismissClearListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.pendingDialog = null;
    }
}
