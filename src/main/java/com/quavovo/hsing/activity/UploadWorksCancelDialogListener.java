/*
 * Cancels the activity's cancelDialog, which may not be the dialog passed in, and then reports
 * event 100115 through ReportUtil.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class UploadWorksCancelDialogListener implements ItemSelectListener {
    final UploadWorksActivity activity;

    UploadWorksCancelDialogListener(UploadWorksActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        activity.cancelDialog.cancel();

        ReportUtil.reportEventLater(100115);
    }
}
