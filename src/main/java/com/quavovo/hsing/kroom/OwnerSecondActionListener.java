package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm handler that closes the dialog and then hands off to the view's confirmSecondAction.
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
