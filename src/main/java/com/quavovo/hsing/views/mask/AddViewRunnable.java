/*
 * Adds the mask to the activity content layout, filling it; GuideMask.show posts this runnable, so
 * the add runs on a later UI-thread pass.
 */
package com.quavovo.hsing.views.mask;

import android.widget.FrameLayout;

class AddViewRunnable implements Runnable {
    final GuideMask mask;

    AddViewRunnable(GuideMask result) {
        this.mask = result;
    }

    @Override
    public void run() {
        mask.contentLayout.addView(mask, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }
}
