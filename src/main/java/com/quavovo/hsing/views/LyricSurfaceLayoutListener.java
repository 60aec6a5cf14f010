/*
 * On every global layout, resizes the lyric drawer's bounds to the view's current size; the
 * listener stays registered so later size changes reach the drawer, and does nothing while no
 * drawer is set.
 */
package com.quavovo.hsing.views;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

class LyricSurfaceLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final LyricSurfaceView view;

    LyricSurfaceLayoutListener(LyricSurfaceView view) {
        this.view = view;
    }

    @Override
    public void onGlobalLayout() {
        if (view.drawer != null) {
            view.drawer.setBounds(new Rect(0, 0, view.getWidth(), view.getHeight()));
        }
    }
}
