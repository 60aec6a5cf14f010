/*
 * Dialog item callback for KRoomSettingActivity that cancels the dialog passed in, ignores which
 * item was chosen, and leaves the activity running.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class KRoomSettingCancelListener implements ItemSelectListener {
    final KRoomSettingActivity activity;

    KRoomSettingCancelListener(KRoomSettingActivity kRoomSettingActivity) {
        activity = kRoomSettingActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
