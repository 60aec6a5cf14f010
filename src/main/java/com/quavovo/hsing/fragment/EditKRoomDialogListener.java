/*
 * Closes the dialog on any item selection, whatever index was picked; no choice is acted upon
 * here.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class EditKRoomDialogListener implements ItemSelectListener {
    final  EditKRoomFragment owner;

    EditKRoomDialogListener(EditKRoomFragment fragment) {
        owner = fragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int item) {
        dialog.cancel();
    }
}
