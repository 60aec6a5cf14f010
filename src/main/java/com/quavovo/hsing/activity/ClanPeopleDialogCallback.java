/*
 * Listens for item selection on a CustomDialog and cancels the dialog for every choice, whatever
 * the selected index is.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanPeopleDialogCallback implements ItemSelectListener {
    final ClanPeopleActivity activity;

    ClanPeopleDialogCallback(ClanPeopleActivity clanPeopleActivity) {
        this.activity = clanPeopleActivity;
    }

    @Override // com.quavovo.hsing.dialog.ItemSelectListener
    public void onSelect(CustomDialog customDialog, int which) {
        customDialog.cancel();
    }
}
