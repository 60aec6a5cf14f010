/*
 * Listens to a download tagged with the given object. When the download finishes, the saved file's
 * absolute path goes to GiftResManager.postTask. Start, progress and error events are only logged,
 * all at error level under the HsingDownload tag.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.download.BaseDownloadListener;
import com.quavovo.hsing.download.DownloadInfo;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;

class DownloadCallback extends BaseDownloadListener {

    DownloadCallback(GiftResManager host, Object tag) {
        super(tag);
        this.host = host;
    }

    final GiftResManager host;

    @Override
    public void onError(DownloadInfo downloadInfo) {
        // A failed download hands nothing to the host, so no path is posted for it.
        LogUtil.error("HsingDownload", "onError：" + downloadInfo.url);
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload", "onProgress：" + downloadInfo.progress);
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload", "onStart：" + downloadInfo.fileName);
    }

    @Override
    public void onFinish(File file, DownloadInfo downloadInfo) {
        // The path is posted before the log line is written.
        host.postTask(file.getAbsolutePath());
        LogUtil.error("HsingDownload", "onFinish：" + downloadInfo.url);
    }
    
}
