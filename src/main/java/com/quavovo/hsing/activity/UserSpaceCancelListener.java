/*
 * Dialog item callback for UserSpaceActivity that cancels the dialog it receives; the selected
 * item index is ignored and no other state changes.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class UserSpaceCancelListener implements ItemSelectListener {
    final UserSpaceActivity activity;

    UserSpaceCancelListener(UserSpaceActivity userSpaceActivity) {
        activity = userSpaceActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
