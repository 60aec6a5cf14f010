package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面对话框的点击事件
 */
class RecordExitRetryListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordExitRetryListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // "Go to playback" under a minute: the take is stopped and encoded.
        d.cancel();
        a.finishRecordingConfirmed();
    }
}
