/*
 * Handles the cancel choice for MvRecordActivity. The dialog is always cancelled, but the
 * recording is cancelled and a report event queued only when a recorder exists.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class RecordCancelListener implements ItemSelectListener {
    final MvRecordActivity activity;

    RecordCancelListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        if (activity.recorder != null) {
            activity.recorder.cancelRecord(false);
            ReportUtil.reportEventLater(100089);
        }
    }
}
