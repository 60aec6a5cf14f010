/*
 * Dialog item listener that, for any selected item, cancels the progress dialog held by the
 * activity it reaches through its MedalItemClickListener owner.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CancelDialogListener implements ItemSelectListener {

    final MedalItemClickListener owner;

    CancelDialogListener(MedalItemClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int which) {
        owner.activity.progressDialog.cancel();
    }
}
