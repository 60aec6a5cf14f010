/*
 * Runnable posted by attachSurfaceView that sizes the renderer's shared clip rect to the
 * SurfaceView when it runs, for use by software canvas locks.
 */
package com.quavovo.hsing.video.player.render;

import android.view.SurfaceView;

final class SizeUpdater implements Runnable {

    final SurfaceRenderer renderer;
    final SurfaceView view;

    SizeUpdater(SurfaceRenderer portal, SurfaceView surfaceView) {
        this.renderer = portal;
        this.view = surfaceView;
    }

    @Override
    public final void run() {
        SurfaceRenderer.getClipRect(renderer).set(0, 0,
                view.getWidth(),
                view.getHeight());
    }
}
