/*
 * Logs the average frames per second since the given start time each time a frame is counted.
 */
package com.quavovo.hsing.imagehelper;

import android.util.Log;

public final class FpsCounter {
  private final long startTime;
  private int frameCount;

  public FpsCounter(long startTime) {
    this.startTime = startTime;
  }

  public final void countFrame() {
    this.frameCount++;
    long elapsed = System.currentTimeMillis() - this.startTime;
    if (elapsed > 0L) {
      // For example, 30 frames after 1500 ms logs 30 * 1000 / 1500 = 20.
      Log.d("ddddd", "fps: " + this.frameCount * 1000 / (System.currentTimeMillis() - this.startTime));
    }

  }
}
