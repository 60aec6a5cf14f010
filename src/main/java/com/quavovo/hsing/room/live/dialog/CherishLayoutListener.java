/*
 * Global-layout listener built from a CherishLayoutSetupListener; on each layout pass it reads the
 * LiveCherishDialog held by that setup listener.
 */
package com.quavovo.hsing.room.live.dialog;

import android.view.ViewTreeObserver;

final class CherishLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CherishLayoutSetupListener setupListener;

    @Override
    public final void onGlobalLayout() {
        LiveCherishDialog dialog = setupListener.dialog;
    }

    CherishLayoutListener(CherishLayoutSetupListener setupListener) {
        this.setupListener = setupListener;
    }
}
