/*
 * Dialog item callback for UserSpaceActivity that cancels the dialog passed in, whatever item was
 * picked, and leaves the activity unchanged.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.views.CustomDialog;

class UserSpaceDismissListener implements ItemSelectListener {
    final UserSpaceActivity activity;

    UserSpaceDismissListener(UserSpaceActivity userSpaceActivity) {
        activity = userSpaceActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        customDialog.cancel();
    }
}
