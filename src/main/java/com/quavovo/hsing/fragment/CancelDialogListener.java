/*
 * Dialog item callback that only closes the dialog and ignores the selected index; onSelect never
 * reads the fragment it holds.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class CancelDialogListener implements ItemSelectListener {
    final DownloadedFragment fragment;

    CancelDialogListener(DownloadedFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int cur) {
        dialog.cancel();
    }
}
