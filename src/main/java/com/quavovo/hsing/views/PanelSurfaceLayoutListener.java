/*
 * Computes the surface's mPreRect once, the first time layout gives the view a non-zero size. The
 * rect is 480 wide and vertically centred in a 480 square, with its height scaled to the view's
 * aspect ratio.
 */
package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class PanelSurfaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final PanelSurfaceView surfaceView;

    PanelSurfaceLayoutListener(PanelSurfaceView panelSurfaceView) {
        this.surfaceView = panelSurfaceView;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        // The null check makes this a single run, and the size checks also avoid dividing by a
        // zero width.
        if (this.surfaceView.mPreRect == null && this.surfaceView.getWidth() != 0 && this.surfaceView.getHeight() != 0) {
            // Example: a 1080x720 view gives scaledHeight = 720*480/1080 = 320, so top =
            // (480-320)/2 = 80 and bottom = (320+480)/2 = 400.
            int scaledHeight = (this.surfaceView.getHeight() * 480) / this.surfaceView.getWidth();
            this.surfaceView.mPreRect = new Rect();
            this.surfaceView.mPreRect.left = 0;
            this.surfaceView.mPreRect.right = 480;
            this.surfaceView.mPreRect.top = (480 - scaledHeight) / 2;
            this.surfaceView.mPreRect.bottom = (scaledHeight + 480) / 2;
        }
    }
}
