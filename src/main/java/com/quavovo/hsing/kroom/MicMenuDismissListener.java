package com.quavovo.hsing.kroom;

import android.content.DialogInterface;

/**
 * Seat menu closed: the presenter forgets it, as dismissMicMenu does, so the next showMicMenu
 * builds a fresh one.
 */
class MicMenuDismissListener implements DialogInterface.OnDismissListener {
    final KRoomPresenter owner;

    MicMenuDismissListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        owner.micMenuDialog = null;
    }
}
