/*
 * Dialog item handler on the upload screen that just cancels the dialog that called it. It does
 * not touch the upload or the activity.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class UploadCancelListener implements ItemSelectListener {
    final UploadMVFileActivity uploadActivity;

    UploadCancelListener(UploadMVFileActivity uploadActivity){
        this.uploadActivity = uploadActivity;
    }
    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
