/*
 * Forces the layout's nobleNewIcon back to a stored left and top on each layout change of the
 * observed view, using the icon's current width and height.
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

class FourthImageLayoutListener implements View.OnLayoutChangeListener {

    final GiftInputLayout layout;
    /**
     * Left edge is read from element 0 at callback time; top is fixed when the listener is built.
     */
    final int[] position;
    final int top;

    FourthImageLayoutListener(GiftInputLayout layout0, int[] position0, int top0) {
        layout = layout0;
        position = position0;
        top = top0;
    }

    @Override
    public void onLayoutChange(View view, int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keep the icon pinned at the stored position after every layout pass
        this.layout.nobleNewIcon.layout(
                this.position[0], this.top,
                this.position[0] + this.layout.nobleNewIcon.getWidth(), this.top + this.layout.nobleNewIcon.getHeight());
    }
}
