/*
 * Times sections of work bounded by before() and after(). The stats cover windows of at least two
 * seconds: the average cost, the largest cost and the second largest. When a window closes, the
 * stats are logged and copied into the save fields under saveLock, then the counters restart.
 * serialize reads only those saved values. The running counters are used without a lock.
 */
package com.ralbevan.mobile.videosdk;

import android.os.SystemClock;

import com.ralbevan.mobile.util.BizLogger;

public class TimeHelper {
    private static final String TAG = "imofps";
    /**
     * Window length in milliseconds.
     */
    private static final int TEST_DURATION = 2 * 1000;
    private String TimeTag;
    private long startTime = 0;
    private long totalCost = 0;
    private long totalFrame = 0;
    private long maxTime = 0;
    private long max2Time = 0;
    private float avgCost = 0;
    private final Object saveLock = new Object();
    private float saveAvgCost = 0;
    private long saveMaxTime = 0;
    private long saveMax2Time = 0;

    public TimeHelper(String tag) {
        TimeTag = tag;
    }

    /**
     * Reset to 0 by after() once each sample is taken.
     */
    private volatile long beforeTime = 0;

    public void before() {
        beforeTime = SystemClock.uptimeMillis();
    }

    public void after() {
        long afterTime = SystemClock.uptimeMillis();
        long cost = afterTime - beforeTime;

        // max2Time keeps the second largest cost. For costs 5, 9, 7 ms this gives max 9 and
        // max2 7.
        if (cost > maxTime) {
            max2Time = maxTime;
            maxTime = cost;
        } else if (cost > max2Time) {
            max2Time = cost;
        }

        totalCost += cost;
        totalFrame++;

        // The first sample only opens the window; its cost is still counted. For example, if the
        // window starts at 1000 and a sample ends at 3005, the elapsed 2005 is at least 2000, and
        // 120 ms over 40 frames gives an average of 3.0.
        if (startTime == 0) {
            startTime = afterTime;
        } else if (afterTime - startTime >= TEST_DURATION) {
            avgCost = totalCost * 1.0f / totalFrame;
            // The snapshot must be taken before the counters below are zeroed.
            update();
            BizLogger.error(TAG,
                    String.format("[" + TimeTag + "] avg %f max %d %d ", avgCost, maxTime,
                            max2Time));
            totalCost = 0;
            totalFrame = 0;
            startTime = 0;
            max2Time = 0;
            maxTime = 0;
        }

        beforeTime = 0;
    }

    /**
     * Appends the last closed window's stats; all zeros until the first window closes.
     */
    public void serialize(StringBuilder ss) {
        synchronized (saveLock) {
            ss.append(String.format("[" + TimeTag + "] avg %f max %d %d \n", saveAvgCost, saveMaxTime,
                    saveMax2Time));
        }
    }

    public void update() {
        synchronized (saveLock) {
            saveAvgCost = avgCost;
            saveMaxTime = maxTime;
            saveMax2Time = max2Time;
        }
    }
}
