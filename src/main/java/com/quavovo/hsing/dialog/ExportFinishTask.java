/*
 * Copies the dialog's source path to its output path without changes. A failed copy goes to
 * onSaveFailed; otherwise progress is set to 100 and message 3 is sent if the dialog is showing,
 * and a cancel deletes the copy.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;

final class ExportFinishTask implements Runnable {
    final SaveWorksDialog dialog;

    @Override
    public final void run() {
        if (!StorageUtil.copyFile(dialog.getPath(), dialog.getOutFilePath())) {
            dialog.onSaveFailed();
            return;
        }
        if (dialog.isShowing()) {
            dialog.getProgressView().setDownloadProgress(100);
            dialog.getHandler().sendEmptyMessage(3);
        }
        if (dialog.getCancelled()) {
            new File(dialog.getOutFilePath()).delete();
        }
    }

     ExportFinishTask(SaveWorksDialog dialog) {
        this.dialog = dialog;
    }
}
