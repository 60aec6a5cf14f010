/*
 * Retries LyricView.updateLayout on each global layout and unregisters only once the width is
 * non-zero and that call returns true; a zero width skips the call.
 */
package com.quavovo.hsing.views;

import android.view.ViewTreeObserver;

class LyricViewLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LyricView view;

    LyricViewLayoutListener(LyricView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view.getWidth() != 0 && view.updateLayout()) {
            view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
