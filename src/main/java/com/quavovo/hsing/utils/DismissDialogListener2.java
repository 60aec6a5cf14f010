/*
 * Shared stateless dialog listener: whatever item or flag is selected, it only cancels the dialog
 * it was called with.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class DismissDialogListener2 implements ItemSelectListener {

    public static final DismissDialogListener2 DISMISS = new DismissDialogListener2();

    @Override
    public final void onSelect(final CustomDialog dialog, final int flag) {
        dialog.cancel();
    }

}
