package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 不开通vip时的点击事件
 */
class RecordEffectDisableListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordEffectDisableListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // Declining VIP puts the effect panel back on the effect in use.
        a.soundEffectDialog.setEffectLevel(a.soundEffectType);
        if (a.vipEffectDialog != null) {
            a.vipEffectDialog.dismiss();
        }
    }
}
