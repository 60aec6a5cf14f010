/*
 * Cancel handler for the playback screen's dialog: it cancels that dialog and leaves the activity
 * as it is.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 播放界面弹窗，取消按钮的点击事件
 */
class RerecordCancelListener implements ItemSelectListener {
    final PlaybackActivity a;

    RerecordCancelListener(PlaybackActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        d.cancel();
    }
}
