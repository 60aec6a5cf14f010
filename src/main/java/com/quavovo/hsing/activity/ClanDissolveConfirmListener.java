/*
 * Dialog item listener for the confirming choice: it asks ClanDissolveActivity to send the
 * dissolve request, then closes the dialog, whatever position was chosen.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class ClanDissolveConfirmListener implements ItemSelectListener {
    final ClanDissolveActivity activity;

    ClanDissolveConfirmListener(ClanDissolveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelect(CustomDialog dialog, int pos) {
        this.activity.requestDissolveClan();
        dialog.dismiss();
    }
}
