package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Cancel on the "recording leaves the room" tip: only closes it.
 */
class TipDialogCancelListener implements ItemSelectListener {
    final RoomDataManager roomDataManager;

    TipDialogCancelListener(RoomDataManager roomDataManager) {
        this.roomDataManager = roomDataManager;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
    }
}
