/*
 * Dialog item handler that cancels the TipDialog given to it at construction.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.TipDialog;

class UploadDialogCancelListener implements ItemSelectListener {
    final UploadMVFileActivity uploadActivity;
    final TipDialog dialog;

    UploadDialogCancelListener(UploadMVFileActivity uploadActivity, TipDialog dialog){
        this.uploadActivity = uploadActivity;
        this.dialog = dialog;
    }
    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        // Cancels the stored dialog field, not the customDialog argument, so the result does not
        // depend on which dialog calls it.
        dialog.cancel();
    }
}
