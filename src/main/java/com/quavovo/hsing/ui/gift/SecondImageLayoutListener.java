/*
 * Pins the layout's activeNewIcon at a stored left and top whenever the observed view is laid out
 * again, keeping the icon's width and height.
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

class SecondImageLayoutListener implements View.OnLayoutChangeListener {

    final GiftInputLayout layout;
    /**
     * Element 0 is the left edge, read on each callback, so updates written into the shared array
     * take effect next pass.
     */
    final int[] position;
    final int top;

    SecondImageLayoutListener(GiftInputLayout layout0, int[] position0, int top0) {
        layout = layout0;
        position = position0;
        top = top0;
    }

    @Override
    public void onLayoutChange(View view, int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keep the icon pinned at the stored position after every layout pass
        layout.activeNewIcon.layout(
                position[0], top,
                position[0] + layout.activeNewIcon.getWidth(), top + layout.activeNewIcon.getHeight());
    }
}
