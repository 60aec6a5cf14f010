/*
 * Handler that runs ReportUtil's timed jobs. Each job re-posts itself to ReportUtil.reportHandler
 * after its configured interval, so one initial message keeps the cycle going.
 */
package com.quavovo.hsing.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

final class TimerHandler extends Handler {

    TimerHandler(Looper looper) {
        super(looper);
    }

    @Override

    public void handleMessage(Message msg) {
        // 1：定时上传 http 日志；2：定时超时上报
        switch (msg.what) {
            // Uploads the HTTP log, then schedules the next upload.
            case 1:
                ReportUtil.uploadHttpLog();
                // A reportFrequency of 0 ends the cycle after this run.
                if (ReportUtil.config.reportFrequency != 0) {
                    ReportUtil.reportHandler.sendEmptyMessageDelayed(1, ReportUtil.config.reportFrequency);
                }
                break;
            // Flushes queued click reports, then schedules the next flush.
            case 2:
                ReportUtil.flushClickReports();
                // Rescheduling also needs click reporting enabled; disabling it or setting the
                // frequency to 0 ends the cycle.
                if (ReportUtil.config.clickReportEnabled && ReportUtil.config.clickReportFrequency != 0) {
                    ReportUtil.reportHandler.sendEmptyMessageDelayed(2, ReportUtil.config.clickReportFrequency);
                }
                break;
        }
    }
}
