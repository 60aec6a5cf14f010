/*
 * Turns download callbacks for the APK update task into EventBus posts: throttled percent updates
 * through downloadInfo, then a final result through apkInfo. Callbacks for any other task id are
 * ignored.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.http.DownloadCallbacks;

import java.io.File;

class ApkDownloadListener implements DownloadCallbacks.DownloadListener {
    final UpdateUtil outer;
    /**
     * Shared with UpdateUtil; holds the time and the percent of the last posted update.
     */
    final UpdateUtil.DownloadState progress;
    final EventBus.BusEvent downloadInfo;
    final File dir;
    final EventBus.BusEvent apkInfo;

    ApkDownloadListener(UpdateUtil updateUtil, UpdateUtil.DownloadState state, EventBus.BusEvent downloadInfo, File dir, EventBus.BusEvent apkInfo) {
        outer = updateUtil;
        progress = state;
        this.downloadInfo = downloadInfo;
        this.dir = dir;
        this.apkInfo = apkInfo;
    }

    @Override
    public void onDownloadProgress(long taskId, long progressBytes, long totalBytes, String message) {
        // 通知进度
        if (taskId == 1811291059L) {
            // Example: 512 of 2048 bytes gives 25. A zero total divides to NaN, which the cast
            // turns into 0.
            int p = (int) ((float) progressBytes * 1.0F / (float) totalBytes * 100.0F);
            long timestamp = System.currentTimeMillis();
            // Posts at most once every 200 ms, and only when the percent rises; equal or lower
            // values are dropped.
            if (p >= 0 && p <= 100 && (timestamp - progress.timestamp) >= 200L && p > progress.attempts) {
                progress.timestamp = timestamp;
                progress.attempts = p;
                downloadInfo.extraB = p;
                EventBus.getDefault().post(downloadInfo);
            }
        }
    }

    @Override
    public void onDownloadFinished(long taskId, int resultCode, long extra, String message) {
        boolean success = resultCode == 0;
        if (taskId == 1811291059L) {
            if (success) {
                // 安装包准备完成
                File apk = new File(dir, "hsing.apk");
                // If hsing.apk is missing, apkInfo is still posted, but without showToast or the
                // file.
                if (apk.exists()) {
                    apkInfo.showToast = true;
                    apkInfo.extraB = apk;
                }
                EventBus.getDefault().post(apkInfo);
            } else {
                // 安装包准备失败
                apkInfo.netInvalid = true;
                EventBus.getDefault().post(apkInfo);
            }
        }

    }
}
