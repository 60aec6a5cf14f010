/*
 * Dialog listener for StartActivity that, for any selection, finishes the activity and then queues
 * a deferred analytics event with a fixed code.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class ExitConfirmListener implements ItemSelectListener {

    final StartActivity activity;

    ExitConfirmListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        activity.finish();
        ReportUtil.reportEventLater(100188);
    }
}
