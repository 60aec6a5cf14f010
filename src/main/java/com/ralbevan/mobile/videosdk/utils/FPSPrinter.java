/*
 * Counts calls to printFps in windows of at least one second and logs each window's rate. The
 * constructor is package-private, so callers get instances from this package, such as
 * FPSPrinterFactory, which shares one per tag.
 */
package com.ralbevan.mobile.videosdk.utils;

import com.ralbevan.mobile.util.BizLogger;

/** Counts calls to printFps and logs the rate once a second under its tag. */
public final class FPSPrinter {
    private final String mTag;
    private int mCount;
    private long mWindowStart;
    private volatile int mLastFps;

    FPSPrinter(String tag) {
        mTag = tag;
    }

    public synchronized void printFps() {
        long now = System.currentTimeMillis();
        // Zero means no window has started, so the first call opens a window and is also counted.
        if (mWindowStart == 0) {
            mWindowStart = now;
        }
        mCount++;
        long elapsed = now - mWindowStart;
        if (elapsed >= 1000) {
            // Integer rate over the real window length: 30 calls over 1020 ms give 30 * 1000 /
            // 1020 = 29. The volatile field lets getLastFps read it without the lock.
            mLastFps = (int) (mCount * 1000L / elapsed);
            BizLogger.debug("FPSPrinter", mTag + " fps: " + mLastFps);
            mCount = 0;
            mWindowStart = now;
        }
    }

    public int getLastFps() {
        return mLastFps;
    }

    public String getTag() {
        return mTag;
    }
}
