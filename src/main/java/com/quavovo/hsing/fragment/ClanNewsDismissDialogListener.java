/*
 * Dialog choice handler for the clan news fragment. Selecting any item in the dialog only cancels
 * that dialog and nothing else.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanNewsDismissDialogListener implements ItemSelectListener {

    final ClanNewsFragment clanNewsFragment;

    ClanNewsDismissDialogListener(ClanNewsFragment clanNewsFragment) {
        this.clanNewsFragment = clanNewsFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
