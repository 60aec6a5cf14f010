/*
 * Pins the layout's packNewIcon at a fixed left and top each time the observed view is laid out,
 * keeping the icon's own width and height.
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

class FifthImageLayoutListener implements View.OnLayoutChangeListener {

    final GiftInputLayout layout;
    /**
     * Only element 0 is read, at callback time, so later writes to the shared array move the icon
     * on the next pass.
     */
    final int[] position;
    final int top;

    FifthImageLayoutListener(GiftInputLayout layout0, int[] position0, int top0) {
        layout = layout0;
        position = position0;
        top = top0;
    }

    @Override
    public void onLayoutChange(View view, int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keep the icon pinned at the stored position after every layout pass
        this.layout.packNewIcon.layout(
                this.position[0], this.top,
                this.position[0] + this.layout.packNewIcon.getWidth(), this.top + this.layout.packNewIcon.getHeight());
    }
}
