package com.quavovo.hsing.download;

/**
 * Makes resource download tasks (see DownloadTask).
 */
public final class DownloadManager {
    private DownloadManager() {
    }

    /** A task for url into folder/fileName (the URL's file name when empty), with listener added. */
    public static DownloadTask createTask(String url, BaseDownloadListener listener, String folder, String fileName, String tag) {
        DownloadTask task = new DownloadTask(url, folder, fileName);
        task.addListener(listener);
        return task;
    }
}
