/*
 * Dismiss listener that sets the control screen view's menuDialog field back to null when that
 * dialog is dismissed, so the view stops holding a dialog that is gone.
 */
package com.quavovo.hsing.views;

import android.content.DialogInterface;

class ControlScreenDismissListener implements DialogInterface.OnDismissListener {
    final ControlScreenView controlScreenView;

    ControlScreenDismissListener(ControlScreenView controlScreenView) {
        this.controlScreenView = controlScreenView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        this.controlScreenView.menuDialog = null;
    }
}
