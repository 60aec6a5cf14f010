/*
 * Accepts a room PK by calling confirmRoomPK(true) before dismissing the dialog. CancelPkListener
 * sends false instead.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRoomJNI;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ConfirmRoomPkListener implements ItemSelectListener {
    final KRoomPresenter owner;

    ConfirmRoomPkListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        KRoomJNI.confirmRoomPK(true);
        dialog.dismiss();
    }
}
