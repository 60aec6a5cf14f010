/*
 * Dialog item handler that cancels the tapped dialog and then asks the owning LiveDialogHelper to
 * show its invite dialog, whatever item index was chosen.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class CloseDialogListener implements ItemSelectListener {
    final LiveDialogHelper delegate;

    CloseDialogListener(LiveDialogHelper parent) {
        delegate = parent;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        dialog.cancel();
        delegate.showInviteDialog();
    }
}
