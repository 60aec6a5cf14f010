package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Confirm on the "remove from black list" offer: closes it and asks the server to remove uid.
 */
class RemoveBlackListener implements ItemSelectListener {
    final UserRelationManager manager;
    final int uid;

    RemoveBlackListener(UserRelationManager manager, int uid) {
        this.manager = manager;
        this.uid = uid;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
        manager.removeBlackRequest(uid);
    }
}
