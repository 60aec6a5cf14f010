/*
 * Dialog item callback that cancels the dialog, then finishes EditActivity. Cancelling first
 * removes the dialog window before the activity that owns it goes away.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class EditActivityCloseListener implements ItemSelectListener {
    final EditActivity activity;

    EditActivityCloseListener(EditActivity editActivity) {
        activity = editActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
        activity.finish();
    }
}
