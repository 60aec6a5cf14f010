/*
 * Item handler that dismisses the activity's vipDialog, whichever item was picked and whichever
 * dialog reported it.
 */
package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 播放界面弹窗，关闭按钮的点击事件
 */
class PlaybackDismissListener implements ItemSelectListener {
    final PlaybackActivity a;

    PlaybackDismissListener(PlaybackActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog cd, int i) {
        a.vipDialog.dismiss();
    }
}
