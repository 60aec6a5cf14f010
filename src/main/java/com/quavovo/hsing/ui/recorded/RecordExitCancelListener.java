/*
 * Dialog handler that cancels the dialog first and then calls finishRecordingConfirmed on the
 * recording activity, whichever item index was selected.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面对话框的点击事件
 */
class RecordExitCancelListener implements ItemSelectListener {
    final KMusicActivity activity;

    RecordExitCancelListener(KMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // Ending early confirmed: the take is stopped and encoded.
        d.cancel();
        activity.finishRecordingConfirmed();
    }
}
