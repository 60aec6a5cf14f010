/*
 * Dialog choice handler for the clan news fragment. It only cancels the dialog it was chosen from,
 * whichever item index was picked.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanNewsCancelDialogListener implements ItemSelectListener {

    final ClanNewsFragment clanNewsFragment;

    ClanNewsCancelDialogListener(ClanNewsFragment clanNewsFragment) {
        this.clanNewsFragment = clanNewsFragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
