/*
 * Logs each stage of a download: start and finish at info level, every progress step at debug
 * level with the percent, and a failure as a warning with the URL.
 */
package com.quavovo.hsing.download.listener;

import com.quavovo.hsing.download.BaseDownloadListener;
import com.quavovo.hsing.download.DownloadInfo;
import com.quavovo.hsing.utils.LogUtil;

import java.io.File;

/**
 * The listener a resource download starts with: it writes the download's course to the log.
 */
public class DownloadListener extends BaseDownloadListener {
    /**
     * The tag is only stored by the base class; none of these log lines uses it.
     */
    public DownloadListener(String tag) {
        super(tag);
    }

    @Override
    public void onStart(DownloadInfo info) {
        LogUtil.info("Download", "start " + info.url);
    }

    @Override
    public void onProgress(DownloadInfo info) {
        LogUtil.debug("Download", info.url + " " + info.progress + "%");
    }

    @Override
    public void onFinish(File file, DownloadInfo info) {
        LogUtil.info("Download", "finished " + file);
    }

    @Override
    public void onError(DownloadInfo info) {
        LogUtil.warn("Download", "failed " + info.url);
    }
}
