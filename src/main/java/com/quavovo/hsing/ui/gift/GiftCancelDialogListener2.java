/*
 * Cancels the dialog on any item choice and does nothing else; the host reference is kept but not
 * used.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class GiftCancelDialogListener2 implements ItemSelectListener {

    final GiftController host;

    GiftCancelDialogListener2(GiftController host0) {
        host = host0;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
