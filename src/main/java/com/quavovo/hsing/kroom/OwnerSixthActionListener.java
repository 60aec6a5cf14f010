package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm handler that closes the dialog and then leaves the room.
 */
class OwnerSixthActionListener implements ItemSelectListener {
    final KRoomPresenter owner;
    OwnerSixthActionListener(KRoomPresenter owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        owner.callback.onLeaveRoomConfirmed();

    }
}
