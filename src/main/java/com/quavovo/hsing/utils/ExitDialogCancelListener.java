package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * "Think again" on the exit dialog: only closes it, the user stays in the room.
 */
class ExitDialogCancelListener implements ItemSelectListener {
    final RoomDataManager roomDataManager;

    ExitDialogCancelListener(RoomDataManager roomDataManager) {
        this.roomDataManager = roomDataManager;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
    }
}
