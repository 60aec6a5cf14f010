/*
 * Download listener for car resources: logs each stage and, on finish, passes zip archives to
 * ActiveCarManager.submitDownload together with their target directory.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.download.BaseDownloadListener;
import com.quavovo.hsing.download.DownloadInfo;

import java.io.File;

class CarDownloadCallback extends BaseDownloadListener {
    final ActiveCarManager manager;
    /**
     * Target path from getCarFile; for atlas cars this is the directory that is later scanned for
     * the .atlas file.
     */
    final File file;

    CarDownloadCallback(ActiveCarManager activeCarManager, Object tag, File file) {
        super(tag);
        manager = activeCarManager;
        this.file = file;
    }

    @Override
    public void onError(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload downloadCar", "onError：" + downloadInfo.state);
    }

    @Override
    public void onProgress(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload downloadCar", "onProgress：" + downloadInfo.progress);
    }

    @Override
    public void onStart(DownloadInfo downloadInfo) {
        LogUtil.error("HsingDownload downloadCar", "onStart：" + downloadInfo.url);
    }

    @Override
    public void onFinish(File file, DownloadInfo downloadInfo) {
        // Only names ending in .zip are forwarded. SVGA downloads keep their own name and are left
        // as they are.
        if (file.getName().endsWith(".zip")) {
            manager.submitDownload(file.getAbsolutePath(), this.file.getPath());
        }
        LogUtil.error("HsingDownload downloadCar", "onFinish：" + downloadInfo.state);
    }
}
