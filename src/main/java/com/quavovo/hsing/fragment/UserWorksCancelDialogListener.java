/*
 * Dialog item handler that only cancels the dialog, whatever position was chosen, and leaves the
 * user works page unchanged.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class UserWorksCancelDialogListener implements ItemSelectListener {
    final UserWorksFragment fragment;

    UserWorksCancelDialogListener(UserWorksFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSelect(CustomDialog dialog, int position) {
        dialog.cancel();
    }
}
