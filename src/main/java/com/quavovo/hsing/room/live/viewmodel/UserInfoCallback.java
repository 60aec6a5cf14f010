/*
 * Turns the result of a user info lookup into a room user and publishes it to the given view
 * model's mic-user holder.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

final class UserInfoCallback implements UserInfoManager.GetUserInfoCallback {
    final LiveRoomViewModel4 viewModel;

    UserInfoCallback(LiveRoomViewModel4 viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public final void onGetUserInfoCallback(boolean success, UserInfo info, Object extra) {
        LRoomUserInfo roomUser = new LRoomUserInfo();
        // On failure or null info an empty room user is still published, so observers always get a
        // value and can clear a stale one.
        if (success && info != null) {
            MutableLiveData<LRoomUserInfo> micUser = viewModel.getMicUser();
            LRoomUserInfo.convertUserInfo(roomUser, info);
            micUser.setValue(roomUser);
        } else {
            viewModel.getMicUser().setValue(roomUser);
        }
    }
}
