/*
 * Dialog item callback for SettingActivity that cancels the dialog passed in, whichever item index
 * is selected, and does nothing else.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class SettingCancelListener implements ItemSelectListener {
    final SettingActivity activity;

    SettingCancelListener(SettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
