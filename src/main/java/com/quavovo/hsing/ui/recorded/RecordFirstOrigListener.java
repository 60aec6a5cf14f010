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
        // Clearing the flag marks the first-use prompt as handled; then the switch goes off and
        // the recorder switches track.
        SettingsStore.getInstance().putBoolean("key_first_orig", false);
        a.switchButton.setChecked(false);
        a.recorder.switchTrack(true);
        d.dismiss();
    }
}
