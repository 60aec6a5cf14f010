/*
 * Cancels the dialog that delivered the choice and leaves the recording screen's state untouched.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordCloseDialogListener implements ItemSelectListener {
    final MvRecordActivity activity;

    MvRecordCloseDialogListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
