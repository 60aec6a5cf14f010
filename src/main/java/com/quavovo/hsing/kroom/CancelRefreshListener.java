package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CancelRefreshListener implements ItemSelectListener {
    final KRoomPresenter owner;

    CancelRefreshListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        // The dialog is cancelled first, then the user leaves the mic; callback must be non-null
        // here.
        dialog.cancel();
        owner.callback.onStopSing();
    }
}
