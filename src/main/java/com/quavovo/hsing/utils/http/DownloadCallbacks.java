package com.quavovo.hsing.utils.http;

/**
 * The callbacks of DownloadManager.
 */
public final class DownloadCallbacks {
    private DownloadCallbacks() {
    }

    /**
     * Told on the main thread about a file download: the bytes so far of the total, then the end
     * (status 0 = the file is complete at path, else the HTTP status or -1 for a failed transfer).
     */
    public interface DownloadListener {
        void onDownloadProgress(long id, long downloaded, long total, String path);

        void onDownloadFinished(long id, int status, long size, String path);
    }
}
