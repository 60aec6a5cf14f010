/*
 * Runs on its own thread while view.rendering is true, copying each video frame into the reused
 * frameBitmap and painting it onto the background texture; the loop ends when rendering turns
 * false or the thread is interrupted.
 */
package com.quavovo.hsing.views;

import android.graphics.Canvas;

import com.quavovo.hsing.utils.LogUtil;

/**
 * Render loop of the video background: while rendering, it copies the current video frame into
 * frameBitmap and draws it stretched over the background texture, about 25 times a second.
 */
class FrameRenderRunnable implements Runnable {
    private static final long FRAME_MILLIS = 40L;

    final VideoView view;

    FrameRenderRunnable(VideoView view) {
        this.view = view;
    }

    @Override
    public void run() {
        while (view.rendering) {
            // A pass draws only when a frame exists, frameBitmap is allocated and both textures
            // are available; otherwise it just sleeps.
            if (view.hasFrame && view.frameBitmap != null && view.bgTextureView.isAvailable()
                    && view.videoTextureView.isAvailable()) {
                try {
                    view.videoTextureView.getBitmap(view.frameBitmap);
                    Canvas canvas = view.bgTextureView.lockCanvas();
                    if (canvas != null) {
                        view.srcRect.set(0, 0, view.frameBitmap.getWidth(), view.frameBitmap.getHeight());
                        view.dstRect.set(0, 0, canvas.getWidth(), canvas.getHeight());
                        canvas.drawBitmap(view.frameBitmap, view.srcRect, view.dstRect, view.paint);
                        view.bgTextureView.unlockCanvasAndPost(canvas);
                    }
                } catch (Exception e) {
                    // A failed frame is logged and skipped so the loop keeps running.
                    LogUtil.error("VideoView", "render frame failed: " + e.getMessage());
                }
            }
            try {
                Thread.sleep(FRAME_MILLIS);
            } catch (InterruptedException e) {
                // An interrupt ends the thread at once, even while rendering is still true.
                return;
            }
        }
    }
}
