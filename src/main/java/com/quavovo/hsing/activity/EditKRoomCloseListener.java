/*
 * Dialog item callback that cancels the dialog, then finishes EditKRoomActivity. Cancelling first
 * means the dialog window is gone before the activity that owns it finishes.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class EditKRoomCloseListener implements ItemSelectListener {
    final EditKRoomActivity activity;

    EditKRoomCloseListener(EditKRoomActivity editKRoomActivity) {
        activity = editKRoomActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
        activity.finish();
    }
}
