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
        // Declining VIP turns the switch off and puts the panel back on the stored effect.
        a.switchButton.setChecked(false);
        a.effectPanel.select(a.selectedEffect);
        a.vipTipDialog.dismiss();
    }
}
