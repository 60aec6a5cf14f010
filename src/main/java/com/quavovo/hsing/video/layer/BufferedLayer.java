/*
 * Layer holding a list of clip tracks. On each draw it renders every clip that has started and is
 * within 1000 ms past its end, sets up the others that have started, and prepares the clip after
 * the last one drawn. It also keeps an offscreen bitmap sized to the canvas, which is freed in
 * release.
 */
package com.quavovo.hsing.video.layer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.quavovo.hsing.video.player.TimeRange;
import com.quavovo.hsing.video.player.track.VideoRenderTrack;

import java.util.ArrayList;

public final class BufferedLayer extends Layer {
  private Rect bounds = new Rect();
  private Bitmap buffer;
  private Canvas bufferCanvas;
  private final ArrayList<VideoRenderTrack> clips = new ArrayList();
  private final Paint paint = new Paint();
  private int[] bufferSize = new int[]{0, 0};

  public BufferedLayer(TimeRange range) {
    super(range);

    Paint paint = this.paint;
    paint.setAntiAlias(true);
    paint.setDither(true);
    paint.setFilterBitmap(false);
  }

  public final void addClip(VideoRenderTrack clip) {
    clips.add(clip);
  }

  @Override
  public void setup() {
    for (VideoRenderTrack clip : this.clips) {
      clip.getRender().setup();
    }
  }

  @Override
  public void draw(Canvas canvas, long timeMs) {
    bounds.set(0, 0, canvas.getWidth(), canvas.getHeight());
    // bufferSize starts at 0x0, so the first draw on a non-empty canvas allocates. Any previous
    // bitmap is recycled before the new one replaces it.
    if (bufferSize[0] != canvas.getWidth() || bufferSize[1] != canvas.getHeight()) {
      Bitmap old = buffer;
      if (old != null) {
        old.recycle();
      }

      buffer = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
      bufferCanvas = new Canvas(buffer);
      bufferSize[0] = canvas.getWidth();
      bufferSize[1] = canvas.getHeight();
    }

    int num = clips.size();
    int lastIndex = 0;
    int index;

    for(index = 0; index < num; ++index) {
      VideoRenderTrack clip = clips.get(index);
      // Clips that have not started yet are skipped entirely: they are neither drawn nor set up.
      if (timeMs < clip.getRange().getStart()) {
        continue;
      }

      long startTime = clip.getRange().getStart();
      // A clip stays drawn for 1000 ms past its end: a clip ending at 5000 is drawn up to 5999 and
      // set up again from 6000.
      long endTime = clip.getRange().getEnd() + 1000;
      if (startTime <= timeMs && endTime > timeMs) {
        clip.getRender().prepare();
        clip.getRender().draw(canvas, timeMs);
        lastIndex = index;
      } else {
        clip.getRender().setup();
      }
    }

    // If no clip was drawn, lastIndex stays 0, so clip 1 is prepared. The index wraps, so the last
    // clip prepares the first.
    if (clips.size() > 1) {
      // prepare the clip following the last one drawn
      clips.get((lastIndex + 1) % clips.size()).getRender().prepare();
    }
  }

  @Override
  public void release() {
    if (buffer != null) {
      buffer.recycle();
      buffer = null;
      bufferCanvas = null;
    }
    bufferSize[0] = 0;
    bufferSize[1] = 0;
  }

  @Override
  public void dispose() {
  }
}
