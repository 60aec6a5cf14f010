package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Dialog item listener that hands control back to the owning UpdateUtil.
 */
class DismissResetListener implements ItemSelectListener {
    final UpdateUtil owner;

    DismissResetListener(UpdateUtil updateUtil) {
        this.owner = updateUtil;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        // The dialog closes and the owner's state resets to -1 before the download link opens.
        dialog.dismiss();
        this.owner.state = -1;
        this.owner.openDownloadUrl();
    }
}
