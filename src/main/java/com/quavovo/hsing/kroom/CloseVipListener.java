/*
 * Closes the dialog held by the helper rather than the one passed in. The helper's dialog field
 * must therefore be non-null when tapped.
 */
package com.quavovo.hsing.kroom;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CloseVipListener implements ItemSelectListener {
    final VipDialogHelper vipDialog;

    CloseVipListener(VipDialogHelper vipDialog) {
        this.vipDialog = vipDialog;
    }

    @Override
    public void onSelect(CustomDialog dialog, int which) {
        vipDialog.dialog.dismiss();
    }
}
