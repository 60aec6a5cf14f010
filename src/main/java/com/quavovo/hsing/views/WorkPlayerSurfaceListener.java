/*
 * Keeps WorkPlayerLayout's tempRect at the size of the surface it listens to, and stops playback
 * when that surface is destroyed.
 */
package com.quavovo.hsing.views;

import android.graphics.SurfaceTexture;
import android.view.TextureView;

import kotlin.jvm.internal.Intrinsics;

public final class WorkPlayerSurfaceListener implements TextureView.SurfaceTextureListener {

    WorkPlayerSurfaceListener(WorkPlayerLayout layout) {
        this.layout = layout;
    }

    final WorkPlayerLayout layout;


    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        Intrinsics.checkNotNullParameter(surface, "surface");
        // Because the rect starts at 0,0, width() and height() equal the surface size: 1080 by 720
        // gives (0, 0, 1080, 720).
        WorkPlayerLayout.getTempRect(this.layout).set(0, 0, width, height);
    }


    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        Intrinsics.checkNotNullParameter(surface, "surface");
        WorkPlayerLayout.stopPlayback(this.layout);
        // Returning true lets the TextureView release the SurfaceTexture, and nothing more is
        // rendered into it.
        return true;
    }


    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        Intrinsics.checkNotNullParameter(surface, "surface");

        WorkPlayerLayout.getTempRect(this.layout).set(0, 0, width, height);
    }


    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        Intrinsics.checkNotNullParameter(surface, "surface");

    }
}
