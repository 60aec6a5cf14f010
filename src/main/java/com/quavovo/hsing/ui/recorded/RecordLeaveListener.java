package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 录制页面退出弹窗中确定按钮的点击事件
 */
class RecordLeaveListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordLeaveListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // The mapper is released before the dialog closes and the activity finishes.
        a.releaseMapper(false);
        d.dismiss();
        a.finish();
    }
}
