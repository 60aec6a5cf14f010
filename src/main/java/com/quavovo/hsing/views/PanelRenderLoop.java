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
            while (this.view.mRunning && !Thread.currentThread().isInterrupted()) {
                if (!this.view.mDestroyed) {
                    this.view.drawNextFrame(this.view.mIndex);
                    PanelSurfaceView.pauseView(this.view, 50);
                } else {
                    // While the surface is gone nothing is drawn. The loop only polls every 100ms
                    // until the surface returns or the loop stops.
                    PanelSurfaceView.pauseView(this.view, 100);
                }
            }

            LogUtil.info("PanelSurfaceView", "Thread  finish");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
