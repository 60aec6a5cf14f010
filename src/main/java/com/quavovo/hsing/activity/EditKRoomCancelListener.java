/*
 * Dialog item callback for EditKRoomActivity that only cancels the dialog it is given; the
 * selected item index is ignored and the activity stays open.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class EditKRoomCancelListener implements ItemSelectListener {
    final EditKRoomActivity activity;

    EditKRoomCancelListener(EditKRoomActivity editKRoomActivity) {
        activity = editKRoomActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
