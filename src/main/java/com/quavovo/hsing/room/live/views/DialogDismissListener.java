/*
 * Item-select callback that dismisses the TipDialog it was built with, whatever position is
 * chosen, and ignores the dialog passed to the callback.
 */
package com.quavovo.hsing.room.live.views;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;
import com.quavovo.hsing.views.TipDialog;

final class DialogDismissListener implements ItemSelectListener {
    final TipDialog dialog;

    @Override
    public final void onSelect(CustomDialog customDialog, int pos) {
        this.dialog.dismiss();
    }

    DialogDismissListener(TipDialog dialog) {
        this.dialog = dialog;
    }
}
