/*
 * Dialog item handler that only cancels the dialog; the chosen index is ignored and the stored
 * GiftController is never read.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class GiftCancelDialogListener implements ItemSelectListener {
    final GiftController host;

    GiftCancelDialogListener(GiftController giftController) {
        host = giftController;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
