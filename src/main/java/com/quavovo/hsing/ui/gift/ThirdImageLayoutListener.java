/*
 * Forces the layout's clanNewIcon back to a stored left and top on every layout change of the
 * observed view, using its current size.
 */
package com.quavovo.hsing.ui.gift;

import android.view.View;

class ThirdImageLayoutListener implements View.OnLayoutChangeListener {

    final GiftInputLayout layout;
    /**
     * Left edge comes from element 0 at callback time; top stays fixed from construction, and the
     * callback's bounds arguments are ignored.
     */
    final int[] position;
    final int top;

    ThirdImageLayoutListener(GiftInputLayout layout0, int[] position0, int top0) {
        layout = layout0;
        position = position0;
        top = top0;
    }

    @Override
    public void onLayoutChange(View view, int newLeft, int newTop, int newRight, int newBottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Keep the icon pinned at the stored position after every layout pass
        this.layout.clanNewIcon.layout(
                this.position[0], this.top,
                this.position[0] + this.layout.clanNewIcon.getWidth(), this.top + this.layout.clanNewIcon.getHeight());
    }
}
