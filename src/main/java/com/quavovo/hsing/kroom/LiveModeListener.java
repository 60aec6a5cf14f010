/*
 * Dismisses the dialog and switches the live mode through native code, passing 1 when constructed
 * with live set to true and 0 otherwise.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRadioJNI;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class LiveModeListener implements ItemSelectListener {
    final KRoomPresenter owner;
    /**
     * Fixed at construction. It alone chooses the mode value sent on tap.
     */
    final boolean live;

    LiveModeListener(KRoomPresenter owner, boolean live) {
        this.owner = owner;
        this.live = live;
    }

    @Override
    public void onSelect(CustomDialog dialog, int _int) {
        dialog.dismiss();
        if (live) {
            KRadioJNI.changeLiveMode(1);
        } else {
            KRadioJNI.changeLiveMode(0);
        }
    }
}
