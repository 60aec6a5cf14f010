/*
 * Confirm handler that dismisses the dialog and then finishes the recording activity, whichever
 * item index was chosen.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面弹窗中确定按钮的点击事件
 */
class RecordBackListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordBackListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        d.dismiss();
        a.finish();
    }
}
