/*
 * Closes SelectFocusFriendActivity as soon as InviteShareHelper reports that sharing has finished.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.utils.InviteShareHelper;

class SelectFocusFriendFinishListener implements InviteShareHelper.ShareCallback {
    final SelectFocusFriendActivity activity;

    SelectFocusFriendFinishListener(SelectFocusFriendActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShareFinished() {
        activity.finish();
    }
}
