/*
 * Runs on every layout pass of the helper's content view: the first pass records the view's height
 * as the baseline to restore to, then each pass asks the helper to resize using the fixed expand
 * flag.
 */
package com.quavovo.hsing.utils;

import android.view.ViewTreeObserver;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final KeyboardAdjustHelper owner;
    final boolean expanded;

    GlobalLayoutListener(KeyboardAdjustHelper o, boolean exp) {
        owner = o;
        expanded = exp;
    }

    @Override
    public void onGlobalLayout() {
        if (owner.firstLayout) {
            owner.originalHeight = owner.contentView.getHeight();
            owner.firstLayout = false;
        }

        owner.adjustLayout(expanded);
    }
}
