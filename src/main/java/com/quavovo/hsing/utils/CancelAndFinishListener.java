/*
 * Handles a dialog choice: whatever item is picked, it cancels the dialog and then finishes the
 * BillingManager's activity.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

final class CancelAndFinishListener implements ItemSelectListener {
    CancelAndFinishListener(BillingManager outer) {
        this.outer = outer;
    }

    @Override
    public final void onSelect(CustomDialog dialog, int choice) {
        dialog.cancel();
        outer.getActivity().finish();
    }

    final BillingManager outer;
}
