/*
 * Shared stateless dialog item listener that only cancels the dialog, whichever item was selected;
 * use INSTANCE rather than new copies.
 */
package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class CancelDialogListener implements ItemSelectListener {

    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onSelect(CustomDialog dialog, int which) {
        dialog.cancel();
    }
}
