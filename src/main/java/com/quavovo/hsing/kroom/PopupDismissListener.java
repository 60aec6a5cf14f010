/*
 * When the popup closes, forwards to owner.popupDismissHandler, which must be non-null, and then
 * sets the room live flag to true.
 */
package com.quavovo.hsing.kroom;

import android.widget.PopupWindow;

import com.quavovo.hsing.utils.RoomDataManager;

class PopupDismissListener implements PopupWindow.OnDismissListener {
    final KRoomPresenter owner;

    PopupDismissListener(KRoomPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onDismiss() {
        owner.popupDismissHandler.onDismiss();
        RoomDataManager.getInstance().setLiveFlag(true);
    }
}
