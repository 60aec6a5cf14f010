/*
 * Dialog item handler that dismisses the helper's VIP countdown dialog rather than the dialog
 * passed in. It ignores both that dialog and the item index.
 */
package com.quavovo.hsing.room.live.base;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CountdownDialog;
import com.quavovo.hsing.views.CustomDialog;

final class HideDialogListener implements ItemSelectListener {
    final LiveDialogHelper delegate;

    HideDialogListener(LiveDialogHelper parent) {
        delegate = parent;
    }

    @Override
    public void onSelect(CustomDialog dialog, int index) {
        CountdownDialog vipDialog = delegate.getVipDialog();
        // The helper may hold no VIP dialog, so null is skipped.
        if (vipDialog != null) {
            vipDialog.dismiss();
        }
    }
}
