/*
 * Choosing the item cancels the given dialog; nothing on MvRecordActivity is changed.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordDismissDialogListener implements ItemSelectListener {
    final MvRecordActivity activity;

    MvRecordDismissDialogListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
