package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

/**
 * Result of the throttled owner-info fetch of LiveRoomViewModel4. The forced fetch itself refreshes
 * UserInfoManager's cache, which the room views read; the fresh info is also kept on the view
 * model.
 */
final class RoomInfoCallback implements UserInfoManager.UserInfoCallback {
    final LiveRoomViewModel4 viewModel;

    RoomInfoCallback(LiveRoomViewModel4 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onGetUserInfoCallback(boolean ok, UserInfo userInfo, Object param) {
        if (ok && userInfo != null) {
            viewModel.setOwnerInfo(userInfo);
        }
    }
}
