package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * The "please reconnect" notice: closes it and, unless the caller asked to stay, leaves the room.
 */
class ReconnectListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final boolean noExit;

    ReconnectListener(KRoomPresenter owner, boolean noExit) {
        this.owner = owner;
        this.noExit = noExit;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        if (!noExit && owner.callback != null) {
            owner.callback.onLeaveRoom();
        }
    }
}
