package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Cancel on the "remove from black list" offer: only closes it.
 */
class BlackDialogCancelListener implements ItemSelectListener {
    final UserRelationManager manager;

    BlackDialogCancelListener(UserRelationManager manager) {
        this.manager = manager;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
    }
}
