/*
 * Stateless item listener that cancels whichever dialog reports the selection, ignoring the chosen
 * position.
 */
package com.quavovo.hsing.room.live.dialog;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class CancelDialogListener implements ItemSelectListener {
    /**
     * A single shared instance is enough because the listener holds no state.
     */
    public static final CancelDialogListener INSTANCE = new CancelDialogListener();

    @Override
    public final void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
