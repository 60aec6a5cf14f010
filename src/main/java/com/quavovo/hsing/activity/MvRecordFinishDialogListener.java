/*
 * Confirms leaving a recording. It cancels the dialog, reports the song id, record time and total
 * duration, tears down the recorder, finishes the activity, and reports one of two events.
 */
package com.quavovo.hsing.activity;

import android.view.View;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

class MvRecordFinishDialogListener implements ItemSelectListener {
    final MvRecordActivity activity;

    MvRecordFinishDialogListener(MvRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        ReportUtil.reportRecord(activity.song.
                        getSongId(), activity.recordTime,
                activity.totalDuration, false);
        activity.resetProgressPending = true;
        // Ends the take, releases the recorder (keeping the decoded song), then drops the reference
        // so it is not reused.
        if (activity.recorder != null) {
            activity.recorder.finishRecord(false);
            activity.recorder.release(true);
            activity.recorder = null;
        }
        activity.finish();

        // A null or visible filterLayout reports 100100. Only a layout that exists but is hidden
        // or gone reports 100091.
        if (activity.filterLayout == null || activity.filterLayout.getVisibility() == View.VISIBLE) {
            ReportUtil.reportEventLater(100100);
        } else {
            ReportUtil.reportEventLater(100091);
        }
    }
}
