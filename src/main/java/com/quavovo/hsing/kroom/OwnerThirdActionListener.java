package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm handler that closes the dialog and then reconnects to the room.
 */
class OwnerThirdActionListener implements ItemSelectListener {
    final KRoomPresenter owner;
    OwnerThirdActionListener(KRoomPresenter owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        owner.callback.onReconnect();
    }
}
