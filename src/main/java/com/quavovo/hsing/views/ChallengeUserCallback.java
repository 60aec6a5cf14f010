package com.quavovo.hsing.views;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

/**
 * The challenger's info, fetched because he was not in the room's user list.
 */
class ChallengeUserCallback implements UserInfoManager.UserInfoCallback {
    final KroomGiftChallengeLayout layout;

    ChallengeUserCallback(KroomGiftChallengeLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onGetUserInfoCallback(boolean ok, UserInfo userInfo, Object param) {
        if (ok && userInfo != null) {
            layout.onFirstUserLoaded(userInfo);
        }
    }
}
