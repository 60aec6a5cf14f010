package com.quavovo.hsing.kroom;

import android.content.DialogInterface;

class PendingDialogDismissListener implements DialogInterface.OnDismissListener {
    final KRoomPresenter owner;

    PendingDialogDismissListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Dismisses and drops owner.vipHelper on dismissal; the null check makes any later
        // dismissal a no-op.
        if (owner.vipHelper != null) {
            owner.vipHelper.dismiss();
            owner.vipHelper = null;
        }
    }
}
