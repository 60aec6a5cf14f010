package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 重新开始按钮的点击事件, 重试(弹窗)
 */
class RecordRestartConfirmListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordRestartConfirmListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // The take is dropped and the pre-record dialog shown again; recordTime counts rerecords.
        a.resetRecording();
        d.cancel();
        ReportUtil.reportEventType("record_audio_restart_confirm", "");
        a.recordTime++;
    }
}
