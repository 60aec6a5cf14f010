package com.quavovo.hsing.dialog;

import com.quavovo.hsing.utils.StorageUtil;

import java.io.File;

/**
 * Copies the given path to the dialog's output file. Completion (progress 100, message 3) is
 * reported only while the dialog is still showing.
 */
final class PathCopyTask implements Runnable {
    final SaveWorksDialog dialog;
    final String path;

    @Override
    public final void run() {
        StorageUtil.copyFile(path, SaveWorksDialog.getOutFilePath(dialog));
        if (dialog.isShowing()) {
            SaveWorksDialog.getProgressView(dialog).setDownloadProgress(100);
            SaveWorksDialog.getHandler(dialog).sendEmptyMessage(3);
        }

        // On a cancelled save, the finished copy is deleted again.
        if (SaveWorksDialog.isCancelled(dialog)) {
            new File(SaveWorksDialog.getOutFilePath(dialog)).delete();
        }

    }
     PathCopyTask(SaveWorksDialog dialog, String path) {
        this.dialog = dialog;
        this.path = path;

    }
}
