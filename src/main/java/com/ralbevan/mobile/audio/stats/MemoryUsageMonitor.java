/*
 * A Runnable that stores the Handler given to its constructor along with private sampling
 * counters. The static getTotalPss needs no instance and queries a fresh Debug.MemoryInfo for the
 * current process on each call.
 */
package com.ralbevan.mobile.audio.stats;

import android.os.Debug;
import android.os.Handler;

import com.ralbevan.mobile.util.StatsHolder;

// Process memory usage monitor; getTotalPss() returns the total PSS of the process.
public final class MemoryUsageMonitor implements Runnable {
 private StatsHolder stats = new StatsHolder();
 private long lastSample = 0;
 private long sampleCount = 0;
 private long sampleTime = 0;
 private long totalTime = 0;
 private long peakTime = 0;
 public boolean enabled = true;
 private Handler handler = null;

 public MemoryUsageMonitor(Handler h) {
   this.handler = h;
 }

 public static int getTotalPss() {
   Debug.MemoryInfo memInfo = new Debug.MemoryInfo();
   android.os.Debug.getMemoryInfo(memInfo);
   return memInfo.getTotalPss();
 }

 @Override
 public final void run() {
 }
}
