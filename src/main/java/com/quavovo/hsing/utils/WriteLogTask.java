package com.quavovo.hsing.utils;

import android.text.TextUtils;

/**
 * Appends one line to the HTTP log file and uploads early when the line count reaches the
 * threshold.
 */
final class WriteLogTask implements Runnable {

    final String logLine;

    WriteLogTask(String logLine) {
        this.logLine = logLine;
    }

    @Override
    public void run() {
        synchronized (EventLogger.class) {
            // With no upload URL the line is dropped and the periodic upload is cancelled.
            if (TextUtils.isEmpty(EventLogger.config.uploadUrl)) {
                EventLogger.reportHandler.removeMessages(1);
                return;
            }
            StorageUtil.writeLine(EventLogger.httpLogFile, logLine, true);
            EventLogger.httpLogCount++;
            // 日志条数达到上限时立即上传
            if (EventLogger.config != null && EventLogger.httpLogCount >= EventLogger.config.uploadThreshold) {
                // The timer is restarted after an immediate upload, so the next scheduled upload
                // comes a full interval later.
                EventLogger.reportHandler.removeMessages(1);
                EventLogger.uploadHttpLog();
                EventLogger.reportHandler.sendEmptyMessageDelayed(1, EventLogger.config.uploadInterval);
            }
            // The count is written to prefs after every line.
            UserPrefs.getInstance().putInt("httplogcount", EventLogger.httpLogCount);
        }
    }

}
