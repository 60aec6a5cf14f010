/*
 * Supplies one shared dialog listener that only closes the dialog, whichever position was
 * selected.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Dismisses the dialog whichever item is selected.
 */
final class CancelDeleteHostListener implements ItemSelectListener {
    /**
     * A single instance is enough because the listener keeps no state.
     */
    public static final CancelDeleteHostListener INSTANCE = new CancelDeleteHostListener();

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.dismiss();
    }
}
