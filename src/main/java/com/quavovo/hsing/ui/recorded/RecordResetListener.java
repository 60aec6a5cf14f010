/*
 * Same two steps as RecordResetAltListener: the dialog is cancelled, then the recording activity's
 * resumePlayback is called, whatever the item index.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面对话框的点击事件
 */
class RecordResetListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordResetListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // "Continue recording": recording goes on.
        d.cancel();
        a.resumePlayback();
    }
}
