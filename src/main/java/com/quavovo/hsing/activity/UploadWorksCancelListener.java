/*
 * Dialog handler on the upload works screen that only cancels the dialog, whichever item index was
 * selected.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class UploadWorksCancelListener implements ItemSelectListener {
    final UploadWorksActivity activity;

    UploadWorksCancelListener(UploadWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
