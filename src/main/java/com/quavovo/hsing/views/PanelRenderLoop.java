package com.quavovo.hsing.views;

import com.quavovo.hsing.utils.LogUtil;

/**
 * Runnable that draws a frame every 50ms until stopped, waiting 100ms at a time while the surface is gone.
 */
class PanelRenderLoop implements Runnable {
    final PanelSurfaceView view;

    PanelRenderLoop(PanelSurfaceView view) {
        this.view = view;
    }

    public void run() {
        try {
            // Either the view clearing running or an interrupt ends the loop. Each is checked once
            // per pass.
            while (this.view.running && !Thread.currentThread().isInterrupted()) {
                if (!this.view.surfaceDestroyed) {
                    this.view.drawNextFrame(this.view.pageIndex);
                    this.view.sleepQuietly(50);
                } else {
                    // While the surface is gone nothing is drawn. The loop only polls every 100ms
                    // until the surface returns or the loop stops.
                    this.view.sleepQuietly(100);
                }
            }

            LogUtil.info("PanelSurfaceView", "Thread  finish");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
