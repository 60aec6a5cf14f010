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
            // Both timers re-arm after each run, and an interval of 0 ends that chain. Timeout
            // reports also stop when reporting is disabled.
            case 1:
                EventLogger.uploadHttpLog();
                if (EventLogger.config.uploadInterval != 0) {
                    EventLogger.reportHandler.sendEmptyMessageDelayed(1, EventLogger.config.uploadInterval);
                }
                break;
            case 2:
                EventLogger.onReportTimeout();
                if (EventLogger.config.reportEnabled && EventLogger.config.reportInterval != 0) {
                    EventLogger.reportHandler.sendEmptyMessageDelayed(2, EventLogger.config.reportInterval);
                }
                break;
        }
    }
}
