/*
 * Item-select handler that cancels the dialog whatever item index was chosen and drops the room
 * data manager's confirmDialog reference so it is no longer held.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DialogCancelListener implements ItemSelectListener
{
    final RoomDataManager roomDataManager;

    DialogCancelListener(RoomDataManager roomDataManager) {
        this.roomDataManager = roomDataManager;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int n) {
        customDialog.cancel();
        roomDataManager.confirmDialog = null;
    }
}
