/*
 * Whatever item is picked, at any index, the selecting dialog is only cancelled and nothing else
 * happens.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class DownloadSongDialogListener implements ItemSelectListener {
    final DownloadSongFragment downloadFragment;

    DownloadSongDialogListener(DownloadSongFragment downloadSongFragment) {
        this.downloadFragment = downloadSongFragment;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
