package com.quavovo.hsing.adapter;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

/**
 * Dismisses the dialog whichever item is selected.
 */
final class DismissDialogListener2 implements ItemSelectListener {
    /**
     * Stateless, so one shared instance serves every dialog.
     */
    public static final DismissDialogListener2 INSTANCE = new DismissDialogListener2();

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        // The selected position is ignored.
        dialog.dismiss();
    }
}
