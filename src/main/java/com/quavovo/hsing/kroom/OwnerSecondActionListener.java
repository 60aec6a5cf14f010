package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm handler that closes the dialog and then asks to leave the room.
 */
class OwnerSecondActionListener implements ItemSelectListener {
    final KRoomPresenter owner;
    OwnerSecondActionListener(KRoomPresenter owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        owner.callback.onLeaveRoom();

    }
}
