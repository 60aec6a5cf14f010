/*
 * Dialog item handler that cancels the dialog on any selection, whatever position was chosen, and
 * does nothing else.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordCancelListener implements ItemSelectListener {
    final MvRecordActivity activity;

    MvRecordCancelListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
