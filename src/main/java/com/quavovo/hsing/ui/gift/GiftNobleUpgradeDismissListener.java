/*
 * Dialog item handler that dismisses the dialog on any item; the stored GiftController is never
 * read.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class GiftNobleUpgradeDismissListener implements ItemSelectListener {

    final GiftController host;

    GiftNobleUpgradeDismissListener(GiftController host0) {
        host = host0;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
    }
}
