/*
 * Closes the dialog on any selection, whatever type is chosen; no other action follows.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanPeopleDialogListener implements ItemSelectListener {
    final ClanPeopleActivity activity;

    ClanPeopleDialogListener(ClanPeopleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int type) {
        dialog.dismiss();
    }
}
