package com.quavovo.hsing.utils.http;

import android.os.Handler;

import com.quavovo.hsing.utils.ReportUtil;

/**
 * Watches the download of the song that is playing from the network and writes it to the HTTP
 * log: the bytes fetched in the current range (from rangeStart to rangeEnd, after resumeOffset
 * bytes already on the device) since startTime. It runs every 10 s through handler until it is
 * cancelled; notifyResult decides whether the last run still writes.
 */
public class DownloadTask implements Runnable {
    public final Handler handler;
    public int songId;
    public String url;
    public String format;
    public long startTime;
    public long resumeOffset;
    public long rangeStart;
    public long rangeEnd;
    public volatile boolean cancelled;
    public volatile boolean notifyResult = true;

    public DownloadTask(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void run() {
        handler.removeCallbacks(this);
        if (cancelled && !notifyResult) {
            return;
        }
        long bytes = Math.max(0, rangeEnd - rangeStart);
        ReportUtil.writeHttpLogEntry("play." + format, cancelled ? 200 : 206, 0,
                "sid=" + songId + " bytes=" + bytes + " resume=" + resumeOffset + " " + url,
                startTime, System.currentTimeMillis() - startTime);
        if (!cancelled) {
            handler.postDelayed(this, 10000);
        }
    }
}
