package com.quavovo.hsing.room.live.ui;

import android.view.ViewTreeObserver;

/** Keeps the owning CADialogStyleListener only to reach its dialog. */
final class CADialogLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CADialogStyleListener owner;

    CADialogLayoutListener(CADialogStyleListener listener) {
        this.owner = listener;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public final void onGlobalLayout() {
        // Only reads the dialog; no layout work is done here.
        LiveRoomCADialog dialog = this.owner.dialog;
    }
}
