package com.quavovo.hsing.download;

import java.io.File;

/**
 * Follows a DownloadTask: start, progress, the finished file, or the error. Called on the main
 * thread; tag tells the caller's downloads apart.
 */
public abstract class BaseDownloadListener {
    public final Object tag;

    public BaseDownloadListener(Object tag) {
        this.tag = tag;
    }

    public abstract void onStart(DownloadInfo downloadInfo);

    public abstract void onProgress(DownloadInfo downloadInfo);

    public abstract void onFinish(File file, DownloadInfo downloadInfo);

    public abstract void onError(DownloadInfo downloadInfo);
}
