/*
 * Handles a choice in the exit dialog of MvEditActivity: whatever position is chosen, it cancels
 * the dialog, stops and clears the activity's recorder if one is set, finishes the activity and
 * queues report event 100110.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class MvEditExitListener implements ItemSelectListener {
    final MvEditActivity activity;

    MvEditExitListener(MvEditActivity mvEditActivity) {
        this.activity = mvEditActivity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
        if (activity.mvRecorder != null) {
            activity.mvRecorder.stop();
            activity.mvRecorder = null;
        }
        activity.finish();
        ReportUtil.reportEventLater(100110);
    }
}
