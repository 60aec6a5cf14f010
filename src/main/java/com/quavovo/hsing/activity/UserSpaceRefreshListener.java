/*
 * Stores the signed-in user's refreshed info on the user space page and rebinds the page. Null
 * info is ignored and leaves the previous data in place.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

class UserSpaceRefreshListener implements UserInfoManager.MyselfInfoListener {
    final UserSpaceActivity activity;

    UserSpaceRefreshListener(UserSpaceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMyselfInfoReady(UserInfo info) {
        if (info != null) {
            activity.userInfo = info;
            activity.bindUserInfo();
        }
    }
}
