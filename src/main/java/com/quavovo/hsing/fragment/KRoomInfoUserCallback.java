/*
 * Implements the user-info callback for the room info fragment. It ignores the success flag, the
 * returned info and the extra argument.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

class KRoomInfoUserCallback implements UserInfoManager.UserInfoCallback {

    final KRoomInfoFragmentNew kRoomInfoFragment;

    KRoomInfoUserCallback(KRoomInfoFragmentNew kRoomInfoFragment) {
        this.kRoomInfoFragment = kRoomInfoFragment;
    }

    @Override
    public void onGetUserInfoCallback(boolean isSuccess, UserInfo info, Object arg) {
    }
}
