/*
 * Stateless button handler that cancels its dialog, shared through INSTANCE and used as the
 * negative button of the switch-live-room prompt.
 */
package com.quavovo.hsing.room.live.join;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class DismissDialogListener implements ItemSelectListener {
    public static final DismissDialogListener INSTANCE = new DismissDialogListener();

    DismissDialogListener() {
    }

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
