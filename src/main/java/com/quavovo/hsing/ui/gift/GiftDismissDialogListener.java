/*
 * Dialog item handler that dismisses the dialog for any item index, leaving the host controller
 * untouched.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class GiftDismissDialogListener implements ItemSelectListener {

    final GiftController host;

    GiftDismissDialogListener(GiftController host0) {
        host = host0;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        dialog.dismiss();
    }
}
