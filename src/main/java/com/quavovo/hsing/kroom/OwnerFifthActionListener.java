/*
 * Dialog handler that cancels the dialog first and then tells the presenter's callback that
 * leaving the room is confirmed, for any item chosen.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class OwnerFifthActionListener implements ItemSelectListener {
    final KRoomPresenter owner;
    OwnerFifthActionListener(KRoomPresenter owner){
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        owner.callback.onLeaveRoomConfirmed();
    }
}
