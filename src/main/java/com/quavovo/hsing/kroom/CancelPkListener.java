/*
 * Declines a pending room PK on any tap. It dismisses the dialog, sends confirmRoomPK(false), then
 * calls KMicJNI.removeItem with micIndex and 1.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CancelPkListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final int micIndex;

    CancelPkListener(KRoomPresenter owner, int micIndex) {
        this.owner = owner;
        this.micIndex = micIndex;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        KRoomJNI.confirmRoomPK(false);
        KMicJNI.removeItem(micIndex, 1);
    }
}
