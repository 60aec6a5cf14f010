/*
 * Appends one HTTP log line to ReportUtil.httpLogFile and counts it, all while holding the
 * ReportUtil class lock. Once the count reaches config.reportCount, it uploads at once and
 * restarts the periodic upload timer. The count is then saved to UserPrefs as "httplogcount".
 */
package com.quavovo.hsing.utils;

import android.text.TextUtils;

final class WriteLogTask implements Runnable {

    final String logLine;

    WriteLogTask(String logLine) {
        this.logLine = logLine;
    }

    @Override
    public void run() {
        synchronized (ReportUtil.class) {
            // With no report URL, the line is discarded and any pending periodic upload (what 1)
            // is cancelled.
            if (TextUtils.isEmpty(ReportUtil.config.reportUrl)) {
                ReportUtil.reportHandler.removeMessages(1);
                return;
            }
            StorageUtil.writeLine(ReportUtil.httpLogFile, logLine, true);
            ReportUtil.httpLogCount++;
            // 日志条数达到上限时立即上传
            if (ReportUtil.config != null && ReportUtil.httpLogCount >= ReportUtil.config.reportCount) {
                ReportUtil.reportHandler.removeMessages(1);
                ReportUtil.uploadHttpLog();
                ReportUtil.reportHandler.sendEmptyMessageDelayed(1, ReportUtil.config.reportFrequency);
            }
            // Saved after every line written, including one that triggered an upload.
            UserPrefs.getInstance().putInt("httplogcount", ReportUtil.httpLogCount);
        }
    }

}
