/*
 * Dialog item listener bound to one UserRelationManager and a fixed index. Any selection cancels
 * the dialog and calls requestDelBlack with the stored index, not with the position the user
 * picked.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DialogButtonListener implements ItemSelectListener {
    final int buttonIndex;
    final UserRelationManager owner;

    DialogButtonListener(UserRelationManager relationManager, int i) {
        this.owner = relationManager;
        this.buttonIndex = i;
    }

    @Override // com.quavovo.hsing.dialog.ItemSelectListener
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
        this.owner.requestDelBlack(this.buttonIndex);
    }
}
