/*
 * Bridges surface holder events to the renderer's ready flag, which lets a paused renderer draw
 * one frame after its surface is created.
 */
package com.quavovo.hsing.video.player.render;

import android.view.SurfaceHolder;

public final class HolderCallback implements android.view.SurfaceHolder.Callback {
    final SurfaceRenderer renderer;

    HolderCallback(SurfaceRenderer portal) {
        this.renderer = portal;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        SurfaceRenderer.setSurfaceReady(renderer, true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clearing the flag stops paused frames until the surface is created again.
        SurfaceRenderer.setSurfaceReady(renderer, false);
    }
}
