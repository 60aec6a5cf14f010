/*
 * Pins the layout's normalNewIcon at a stored left and top whenever the observed view goes through
 * layout, leaving the icon's measured size unchanged.
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

class FirstImageLayoutListener implements View.OnLayoutChangeListener {

    final GiftInputLayout layout;
    /**
     * Element 0 is the left edge and is read on every callback, so a caller can update the shared
     * array afterwards.
     */
    final int[] position;
    final int top;

    FirstImageLayoutListener(GiftInputLayout layout0, int[] position0, int top0) {
        layout = layout0;
        position = position0;
        top = top0;
    }

    @Override
    public void onLayoutChange(View view, int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keep the icon pinned at the stored position after every layout pass
        this.layout.normalNewIcon.layout(
                this.position[0], this.top,
                this.position[0] + this.layout.normalNewIcon.getWidth(), this.top + this.layout.normalNewIcon.getHeight());
    }
}
