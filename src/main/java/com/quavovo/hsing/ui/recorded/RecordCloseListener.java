/*
 * Closes the page from a dialog: the dialog is cancelled rather than dismissed, and then the
 * recording activity finishes.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面对话框的点击事件，关闭页面
 */
class RecordCloseListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordCloseListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        d.cancel();
        a.finish();
    }
}
