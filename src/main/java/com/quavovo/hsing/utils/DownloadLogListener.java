/*
 * Download listener that logs each stage under the "HsingDownload" tag, all at error level. When a
 * file finishes, it hands the file's absolute path to the owning GiftResLoader through
 * downloadAsync.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.download.BaseDownloadListener;
import com.quavovo.hsing.download.DownloadInfo;

import java.io.File;

class DownloadLogListener extends BaseDownloadListener {

    final GiftResLoader downloader;

    DownloadLogListener(GiftResLoader loader, Object tag) {
        super(tag);
        this.downloader = loader;
    }

    @Override
    public void onError(DownloadInfo info) {
        LogUtil.error("HsingDownload", "onError：" + info.url);
    }

    @Override
    public void onProgress(DownloadInfo info) {
        LogUtil.error("HsingDownload", "onProgress：" + info.progress);
    }

    @Override
    public void onStart(DownloadInfo info) {
        LogUtil.error("HsingDownload", "onStart：" + info.fileName);
    }

    @Override
    public void onFinish(File file, DownloadInfo info) {
        // Only onFinish triggers further work; a failed download is only logged and never reaches
        // downloadAsync.
        downloader.downloadAsync(file.getAbsolutePath());
        LogUtil.error("HsingDownload", "onFinish：" + info.url);
    }
}
