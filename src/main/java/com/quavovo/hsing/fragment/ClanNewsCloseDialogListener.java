/*
 * Dialog choice handler for the clan news fragment. It just cancels the dialog and ignores which
 * item was selected.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanNewsCloseDialogListener implements ItemSelectListener {

    final ClanNewsFragment clanNewsFragment;

    ClanNewsCloseDialogListener(ClanNewsFragment clanNewsFragment) {
        this.clanNewsFragment = clanNewsFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
