/*
 * Stateless dialog item handler that only cancels the tapped dialog, so the one shared instance
 * can be reused anywhere.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class DismissDialogListener implements ItemSelectListener {
    public static final DismissDialogListener instance = new DismissDialogListener();

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        dialog.cancel();
    }
}
