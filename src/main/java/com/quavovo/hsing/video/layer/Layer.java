/*
 * Base class for timed drawing layers. Each keeps a fixed TimeRange and must implement setup,
 * release and dispose; draw does nothing unless overridden.
 */
package com.quavovo.hsing.video.layer;

import android.graphics.Canvas;

import com.quavovo.hsing.video.player.TimeRange;

public abstract class Layer {
  private final TimeRange range;

  public Layer(TimeRange range) {
    this.range = range;
  }

  public final TimeRange getRange() {
    return range;
  }

  public abstract void setup();

  public void draw(Canvas canvas, long timeMs) {
  }

  public abstract void release();

  public abstract void dispose();
}
