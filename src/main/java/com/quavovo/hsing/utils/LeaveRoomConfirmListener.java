package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * The confirm button of the "leave the room while on mic" dialog: closes it and leaves the room.
 */
class LeaveRoomConfirmListener implements ItemSelectListener {
    final RoomDataManager roomDataManager;

    LeaveRoomConfirmListener(RoomDataManager roomDataManager) {
        this.roomDataManager = roomDataManager;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
        roomDataManager.leaveRoom(true);
    }
}
