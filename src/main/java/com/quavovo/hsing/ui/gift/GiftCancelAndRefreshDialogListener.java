/*
 * Dialog item handler that cancels the dialog and then calls reset on the owning GiftController,
 * whichever item index was chosen.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class GiftCancelAndRefreshDialogListener implements ItemSelectListener {
    final GiftController host;

    GiftCancelAndRefreshDialogListener(GiftController host0) {
        host = host0;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
        this.host.reset();
    }
}
