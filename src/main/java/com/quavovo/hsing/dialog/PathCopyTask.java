/*
 * Copies a path given at construction, rather than the dialog's own path, to the dialog's output
 * file. Failure calls onSaveFailed and returns; success sets progress to 100 and sends message 3
 * while the dialog is showing, and a cancel deletes the copy.
 */
package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;

final class PathCopyTask implements Runnable {
    final SaveWorksDialog dialog;
    final String path;

    @Override
    public final void run() {
        if (!StorageUtil.copyFile(path, dialog.getOutFilePath())) {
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
     PathCopyTask(SaveWorksDialog dialog, String path) {
        this.dialog = dialog;
        this.path = path;

    }
}
