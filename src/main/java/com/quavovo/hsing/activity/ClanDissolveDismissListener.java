/*
 * Dialog item listener for the cancelling choice: it only closes the dialog; neither the stored
 * activity nor the chosen position is used.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanDissolveDismissListener implements ItemSelectListener {
    final ClanDissolveActivity activity;

    ClanDissolveDismissListener(ClanDissolveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int pos) {
        dialog.dismiss();
    }
}
