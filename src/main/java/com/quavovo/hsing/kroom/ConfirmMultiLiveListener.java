/*
 * Dismisses the dialog, then calls KRadioJNI.confirmMultiLive with 0 and the uid of the user
 * captured at construction. userInfo must be non-null by the time of the tap.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRadioJNI;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.views.CustomDialog;

class ConfirmMultiLiveListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final KRoomUserInfo userInfo;

    ConfirmMultiLiveListener(KRoomPresenter owner, KRoomUserInfo userInfo) {
        this.owner = owner;
        this.userInfo = userInfo;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        KRadioJNI.confirmMultiLive(0, userInfo.getUid());
    }
}
