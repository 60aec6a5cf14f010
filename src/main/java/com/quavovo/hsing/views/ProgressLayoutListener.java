package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

/**
 * Initializes the progress view once it has been laid out with a width, then stops listening.
 */
class ProgressLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ProgressView view;

    ProgressLayoutListener(ProgressView view) {
        this.view = view;
    }

    public void onGlobalLayout() {
        // Layout passes with zero width are ignored. The listener is removed only after updateGeometry,
        // so initialization runs once.
        if (this.view.getWidth() != 0) {
            this.view.updateGeometry();
            this.view.invalidate();
            this.view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
