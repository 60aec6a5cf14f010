/*
 * Layer over a list of model tracks that draws, at each time, every track whose range contains
 * that time. Setup, release and dispose do nothing.
 */
package com.quavovo.hsing.video.layer;

import android.graphics.Canvas;

import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.video.player.track.ModelTrack;

import java.util.ArrayList;

public final class ClipListLayer extends Layer {
  private final ArrayList<ModelTrack> clips = new ArrayList();

  public ClipListLayer(TimeRange range) {
    super(range);
  }

  public final void addClip(ModelTrack clip) {
    this.clips.add(clip);
  }

  @Override
  public void setup() {
  }

  @Override
  public void draw(Canvas canvas, long timeMs) {
    for (ModelTrack clip : this.clips) {
      long startTime = clip.getRange().getStart();
      long endTime = clip.getRange().getEnd();
      // Ranges are half-open: a track from 1000 to 2000 draws at 1000 but not at 2000.
      if (startTime <= timeMs && endTime > timeMs) {
        clip.getRender().draw(canvas, timeMs);
      }
    }

  }

  @Override
  public void release() {
  }

  @Override
  public void dispose() {
  }
}
