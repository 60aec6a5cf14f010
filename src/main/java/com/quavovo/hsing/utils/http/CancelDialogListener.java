/*
 * Dialog item listener that cancels its dialog on any selection and ignores the selected index.
 */
package com.quavovo.hsing.utils.http;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

 final class CancelDialogListener implements ItemSelectListener {
    CancelDialogListener() {
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
    }
}
