/*
 * Confirm callback for UserSpaceActivity that passes activity.userId to
 * UserRelationManager.requestAddBlack. The selected item index is not consulted, and the dialog is
 * not dismissed here.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.CustomDialog;

class UserSpaceConfirmListener implements ItemSelectListener {
    final UserSpaceActivity activity;

    UserSpaceConfirmListener(UserSpaceActivity userSpaceActivity) {
        activity = userSpaceActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        UserRelationManager.getInstance().requestAddBlack(activity.userId);
    }
}
