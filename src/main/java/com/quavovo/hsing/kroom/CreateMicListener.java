/*
 * Dismisses the dialog, then asks native code to create a mic, passing 1 and two empty strings.
 * The option index is ignored.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRoomJNI;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CreateMicListener implements ItemSelectListener {
    final KRoomPresenter owner;

    CreateMicListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dlg, int _int) {
        dlg.dismiss();
        KRoomJNI.createMic(1, "", "");
    }
}
