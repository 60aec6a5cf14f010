/*
 * Item-select callback that cancels the CustomDialog reporting the selection, whatever position
 * was chosen.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.views.CustomDialog;

class DialogCancelListener implements ItemSelectListener {
    final ControlScreenDialog owner;

    DialogCancelListener(ControlScreenDialog owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int position) {
        customDialog.cancel();
    }
}
