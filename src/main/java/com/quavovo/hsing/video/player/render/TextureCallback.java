/*
 * Keeps the renderer's Surface and clip rect in step with the TextureView's SurfaceTexture
 * lifecycle.
 */
package com.quavovo.hsing.video.player.render;

import android.graphics.SurfaceTexture;
import android.view.Surface;

public final class TextureCallback implements android.view.TextureView.SurfaceTextureListener {

    final SurfaceRenderer renderer;

    TextureCallback(SurfaceRenderer portal) {
        super();
        this.renderer = portal;
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        SurfaceRenderer.setSurface(renderer, null);
        // Returning true lets the TextureView release the SurfaceTexture itself. With the surface
        // nulled, the loop stops drawing to it.
        return true;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        SurfaceRenderer.getClipRect(renderer).set(0, 0, width, height);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Replaces the renderer's Surface with a new one wrapping the same texture on every
        // update.
        SurfaceRenderer.setSurface(renderer, new Surface(surface));
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        SurfaceRenderer.getClipRect(renderer).set(0, 0, width, height);
        SurfaceRenderer.setSurface(renderer, new Surface(surface));
    }
}
