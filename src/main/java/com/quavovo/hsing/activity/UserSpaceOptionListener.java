/*
 * Dialog item callback that closes UserSpaceActivity's cancelFocusDialog rather than the dialog
 * passed in. It then calls UserRelationManager.unfocusAsync for activity.userId with code 3203,
 * ignoring the item index.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.utils.UserRelationManager;
import com.quavovo.hsing.views.CustomDialog;

class UserSpaceOptionListener implements ItemSelectListener {
    final UserSpaceActivity activity;

    UserSpaceOptionListener(UserSpaceActivity userSpaceActivity) {
        activity = userSpaceActivity;
    }

    @Override
    public void onSelect(CustomDialog customDialog, int i) {
        activity.cancelFocusDialog.cancel();
        UserRelationManager.getInstance().unfocusAsync(activity.userId, 3203);
    }
}
