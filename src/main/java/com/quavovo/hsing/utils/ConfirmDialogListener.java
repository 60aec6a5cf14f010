/*
 * Handles the confirm choice of an update dialog: it dismisses the dialog and sets the owner's
 * state to -1, then quits the app if the update is forcible, or otherwise saves the new version
 * code once it has been checked.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ConfirmDialogListener implements ItemSelectListener {
    final UpdateUtil owner;

    ConfirmDialogListener(UpdateUtil updateUtil) {
        owner = updateUtil;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
        owner.state = -1;
        if (owner.forcible) {
            SessionUtils.quitApp();
        } else if (owner.hasChecked) {
            SettingsStore.getInstance().saveVersionCode(owner.newVersionCode);
        }
    }
}
