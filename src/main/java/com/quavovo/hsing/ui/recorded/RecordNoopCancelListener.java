/*
 * Cancel handler whose only effect is to cancel the dialog that reported the selection, whatever
 * the index.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面弹窗取消按钮的点击事件
 */
class RecordNoopCancelListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordNoopCancelListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        d.cancel();
    }
}
