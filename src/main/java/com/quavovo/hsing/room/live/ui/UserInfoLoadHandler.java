/*
 * Receives the result of a user-info lookup made during the audience end-of-live coroutine. If the
 * coroutine scope is still active and a user came back, it binds a LiveEndInfo built from that
 * user to the activity.
 */
package com.quavovo.hsing.room.live.ui;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.LiveEndInfo;
import com.quavovo.hsing.utils.UserInfoManager;

import kotlinx.coroutines.CoroutineScope;

final class UserInfoLoadHandler implements UserInfoManager.UserInfoCallback {
    final AudienceLiveEndCoroutine coroutine;
    final CoroutineScope scope;

    UserInfoLoadHandler(AudienceLiveEndCoroutine audienceLiveEndCoroutine, CoroutineScope coroutineScope) {
        this.coroutine = audienceLiveEndCoroutine;
        this.scope = coroutineScope;
    }

    @Override
    public final void onGetUserInfoCallback(boolean success, UserInfo userInfo, Object extra) {
        // A cancelled scope or a null user leaves the screen unchanged.
        if (kotlinx.coroutines.CoroutineScopeKt.isActive(this.scope) && userInfo != null) {
            this.coroutine.getActivity().bindInfo(LiveEndInfo.Companion.newInstance(userInfo));
        }
    }
}
