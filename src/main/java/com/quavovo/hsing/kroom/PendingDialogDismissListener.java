package com.quavovo.hsing.kroom;

import android.content.DialogInterface;

class PendingDialogDismissListener implements DialogInterface.OnDismissListener {
    final KRoomPresenter owner;

    PendingDialogDismissListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismisses and drops owner.pkResultDialog on dismissal; the null check makes any later
        // dismissal a no-op.
        if (owner.pkResultDialog != null) {
            owner.pkResultDialog.dismiss();
            owner.pkResultDialog = null;
        }
    }
}
