/*
 * While the layout reports running, draws a blurred and dimmed copy of the current video frame
 * onto the background texture view. Each pass that finds the surface-ready flag set clears the
 * flag, copies the video view into the shared frame bitmap, blurs it, crops it to the background
 * view's aspect ratio about its center, draws it across the whole view, and covers it with the
 * black_20 color. The frame bitmap, rects and paint belong to WorkPlayerLayout, and
 * WorkPlayerSurfaceListener keeps tempRect sized.
 */
package com.quavovo.hsing.views;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.TextureView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.imagehelper.BitmapEffects;

import kotlin.jvm.internal.Intrinsics;

final class WorkPlayerFrameRenderer implements Runnable {
  final WorkPlayerLayout layout;

  @Override
  public final void run() {
    while (WorkPlayerLayout.isRunning(layout)) {
      try {
        if (WorkPlayerLayout.isSurfaceReady(layout)) {
          // Clearing the flag before drawing means each ready signal produces at most one draw.
          WorkPlayerLayout.setSurfaceReady(layout, false);
          // A zero tempRect width would make the ratio below divide by zero.
          if (WorkPlayerLayout.getVideoView(layout).isAvailable() &&
                  (WorkPlayerLayout.getFrameBitmap(layout) != null) &&
                  (WorkPlayerLayout.getTempRect(layout).width() > 0)) {
            TextureView videoView = WorkPlayerLayout.getVideoView(layout);
            Bitmap frame = WorkPlayerLayout.getFrameBitmap(layout);
            Intrinsics.checkNotNull(frame);
            // getBitmap copies into the existing bitmap at that bitmap's size, so no new frame
            // bitmap is allocated on each pass.
            videoView.getBitmap(frame);
            Bitmap source = WorkPlayerLayout.getFrameBitmap(layout);
            Intrinsics.checkNotNull(source);
            Bitmap blurred = BitmapEffects.blurBitmap(source);
            if (blurred != null) {
              if (!WorkPlayerLayout.getBgTextureView(layout).isAvailable()) {
                // This return ends run, so the renderer stops for good once the background surface
                // is unavailable.
                return;
              }
              Canvas canvas = WorkPlayerLayout.getBgTextureView(layout).lockCanvas();
              if (canvas != null) {
                try {
                  float viewRatio = (float) WorkPlayerLayout.getTempRect(layout).height()
                          / WorkPlayerLayout.getTempRect(layout).width();
                  Bitmap frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                  Intrinsics.checkNotNull(frameBitmap);
                  float frameHeight = frameBitmap.getHeight();
                  frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                  Intrinsics.checkNotNull(frameBitmap);
                  float frameSize;
                  int viewSize;
                  // Scale along the side that fills the view first, so the frame covers it
                  if (viewRatio >= frameHeight / frameBitmap.getWidth()) {
                    frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                    Intrinsics.checkNotNull(frameBitmap);
                    frameSize = frameBitmap.getHeight();
                    viewSize = WorkPlayerLayout.getTempRect(layout).height();
                  } else {
                    frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                    Intrinsics.checkNotNull(frameBitmap);
                    frameSize = frameBitmap.getWidth();
                    viewSize = WorkPlayerLayout.getTempRect(layout).width();
                  }
                  // Example: a 1080x1920 frame on a 1000x1000 view gives a viewRatio of 1.0, below
                  // the frame's 1.78, so widths are matched with scale 1080 / 1000 = 1.08, and the
                  // crop becomes 0, 420, 1080, 1500, centered vertically.
                  float scale = frameSize / viewSize;
                  Rect rect = WorkPlayerLayout.getRect(layout);
                  frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                  Intrinsics.checkNotNull(frameBitmap);
                  // left is still the whole unused width at this point and is halved below when
                  // the rect is set.
                  float left = frameBitmap.getWidth() - WorkPlayerLayout.getTempRect(layout).width() * scale;
                  float half = 2;
                  frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                  Intrinsics.checkNotNull(frameBitmap);
                  int top = (int) ((frameBitmap.getHeight()
                          - WorkPlayerLayout.getTempRect(layout).height() * scale) / half);
                  frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                  Intrinsics.checkNotNull(frameBitmap);
                  int right = (int) ((frameBitmap.getWidth()
                          + WorkPlayerLayout.getTempRect(layout).width() * scale) / half);
                  frameBitmap = WorkPlayerLayout.getFrameBitmap(layout);
                  Intrinsics.checkNotNull(frameBitmap);
                  rect.set((int) (left / half), top, right,
                          (int) ((frameBitmap.getHeight()
                          + WorkPlayerLayout.getTempRect(layout).height() * scale) / half));
                  if (!WorkPlayerLayout.getBgTextureView(layout).isAvailable()) {
                    return;
                  }
                  canvas.drawBitmap(blurred, WorkPlayerLayout.getRect(layout),
                          WorkPlayerLayout.getTempRect(layout), WorkPlayerLayout.getPaint(layout));
                  canvas.drawColor(layout.getResources().getColor(R.color.black_20));
                } catch (Exception e) {
                  e.printStackTrace();
                } finally {
                  // Stop the renderer if the background surface went away
                  if (!WorkPlayerLayout.getBgTextureView(layout).isAvailable()) {
                    return;
                  }
                  // unlockCanvasAndPost shows the drawing and releases the lock taken by
                  // lockCanvas, so it runs even when drawing threw.
                  WorkPlayerLayout.getBgTextureView(layout).unlockCanvasAndPost(canvas);
                }
              }
              blurred.recycle();
            }
          }
        }
        try
        {
          // The sleep happens on every pass, ready or not, so the flag is polled at most about 16
          // times a second.
          Thread.sleep(60);
        }
        catch (InterruptedException e)
        {
          e.printStackTrace();
        }
      }
      catch (Exception e)
      {
        // Any other exception is printed and the loop goes on to its next pass.
        e.printStackTrace();
      }
    }
  }

  WorkPlayerFrameRenderer(WorkPlayerLayout layout) {
    this.layout = layout;
  }
}
