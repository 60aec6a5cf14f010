/*
 * A stateless shared listener that cancels whichever CustomDialog reports a selection and ignores
 * the position. Reuse INSTANCE instead of creating new objects.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class DismissDialogListener implements ItemSelectListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
