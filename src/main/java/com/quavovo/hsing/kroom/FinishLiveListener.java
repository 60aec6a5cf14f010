/*
 * Shows DialogHelper's default dialog on the presenter's activity and asks native code to finish
 * the live session. Only after that does it cancel the confirmation dialog.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRadioJNI;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.DialogHelper;

class FinishLiveListener implements ItemSelectListener {
    final KRoomPresenter owner;

    FinishLiveListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        DialogHelper.showDefault(owner.getActivity());
        KRadioJNI.finishLive();
        dialog.cancel();
    }
}
