/*
 * Handles user info loaded for KRoomRightBottomLayout. Unless the room activity is gone, it sets
 * the speaking animation's gender when the returned user is the host.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.UserInfoManager;

class RightBottomUserInfoCallback implements UserInfoManager.UserInfoCallback {
    final KRoomRightBottomLayout layout;
    RightBottomUserInfoCallback(KRoomRightBottomLayout rightBottomLayout) {
        layout=rightBottomLayout;
    }
    @Override
    public void onGetUserInfoCallback(boolean success, UserInfo userInfo, Object param) {
        if (RoomModuleHub.getInfoCache().isActivityGone()) {
            return;
        }
        // The success flag and param are not read, and a null userInfo is ignored.
        if (userInfo != null && userInfo.uid == layout.hostUid) {
            layout.speakAnimView.setGender(userInfo.sex == 0);
        }
    }
}
