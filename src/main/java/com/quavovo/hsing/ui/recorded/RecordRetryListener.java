/*
 * Cancels the dialog and then calls exitRecording on the recording activity; neither the selected
 * index nor the dialog's identity changes the outcome.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面对话框的点击事件
 */
class RecordRetryListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordRetryListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // Quit confirmed.
        d.cancel();
        a.exitRecording();
    }
}
