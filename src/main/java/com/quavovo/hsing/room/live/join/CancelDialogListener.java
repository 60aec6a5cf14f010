/*
 * Stateless button handler that only cancels the dialog it receives, shared through the single
 * INSTANCE and used as the banner prompt's negative button.
 */
package com.quavovo.hsing.room.live.join;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class CancelDialogListener implements ItemSelectListener {
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    CancelDialogListener() {
    }

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
