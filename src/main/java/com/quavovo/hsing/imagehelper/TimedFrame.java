/*
 * A decoded bitmap paired with its timestamp, as queued by the decode thread. VideoFrameDecoder
 * divides the timestamp by 1000 before comparing it with millisecond times.
 */
package com.quavovo.hsing.imagehelper;

import android.graphics.Bitmap;

public final class TimedFrame {
  private Bitmap bitmap;
  private long timestamp;

  public final Bitmap getBitmap() {
    return this.bitmap;
  }

  public final void setBitmap(Bitmap bitmap) {
    this.bitmap = bitmap;
  }

  public final long getTimestamp() {
    return this.timestamp;
  }

  public final void setTimestamp(long timestamp) {
    this.timestamp = timestamp;
  }
}
