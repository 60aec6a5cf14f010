/*
 * Dialog choice handler for the clan news fragment. Its only effect is to cancel the dialog,
 * whatever the selected index.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanNewsHideDialogListener implements ItemSelectListener {

    final ClanNewsFragment clanNewsFragment;

    ClanNewsHideDialogListener(ClanNewsFragment clanNewsFragment) {
        this.clanNewsFragment = clanNewsFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
