/*
 * Continue choice in the exit dialog. It only cancels the dialog and reports the continue event,
 * and leaves the recording state untouched.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面退出对话框中继续录制的点击事件
 */
class RecordExitContinueListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordExitContinueListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        d.cancel();
        ReportUtil.reportEventType("record_audio_exit_continue", "");
    }
}
