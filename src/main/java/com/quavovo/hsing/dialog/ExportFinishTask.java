package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;

/**
 * Copies the dialog's source file to the output path unchanged, then reports completion if the
 * dialog is showing. On a cancelled save the copy is deleted.
 */
final class ExportFinishTask implements Runnable {
    final SaveWorksDialog dialog;

    @Override
    public final void run() {
        StorageUtil.copyFile(SaveWorksDialog.getPath(dialog), SaveWorksDialog.getOutFilePath(dialog));
        if (dialog.isShowing()) {
            SaveWorksDialog.getProgressView(dialog).setDownloadProgress(100);
            SaveWorksDialog.getHandler(dialog).sendEmptyMessage(3);
        }
        if (SaveWorksDialog.isCancelled(dialog)) {
            new File(SaveWorksDialog.getOutFilePath(dialog)).delete();
        }
    }

     ExportFinishTask(SaveWorksDialog dialog) {
        this.dialog = dialog;
    }
}
