package com.quavovo.hsing.adapter;

import JNI.pack.KRoomJNI;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Dismisses the dialog and asks the room to change its host.
 */
final class ChangeHostDialogListener implements ItemSelectListener {
    final int targetUid;

    ChangeHostDialogListener(int targetUid) {
        this.targetUid = targetUid;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        // Dismissed before the host change is sent, whatever item was chosen; the second argument
        // is always 0.
        dialog.dismiss();
        KRoomJNI.changeHost(targetUid, 0);
    }
}
