package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CancelAndEndListener implements ItemSelectListener {
    final KRoomPresenter owner;

    CancelAndEndListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        // Unlike CancelRefreshListener, this allows a null callback; the dialog is cancelled
        // either way.
        if (owner.callback != null) {
            owner.callback.onFinishLive();
        }
    }
}
