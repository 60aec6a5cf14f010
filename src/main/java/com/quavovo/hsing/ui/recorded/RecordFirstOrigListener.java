package com.quavovo.hsing.ui.recorded;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.SettingsStore;
import com.quavovo.hsing.views.CustomDialog;

/*
 * 首次点击使用原唱的 事件
 */
class RecordFirstOrigListener implements ItemSelectListener {
    final KMusicActivity a;

    RecordFirstOrigListener(KMusicActivity ac) {
        a = ac;
    }

    @Override
    public void onSelect(CustomDialog d, int n) {
        // The first-use prompt is handled; the original vocal is then switched on as the button
        // would.
        SettingsStore.getInstance().putBoolean("key_first_orig", false);
        d.dismiss();
        a.origButton.performClick();
    }
}
