/*
 * Shared stateless listener that cancels the dialog it is given on any selection, ignoring which
 * item was chosen.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class CancelDialogListener implements ItemSelectListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
