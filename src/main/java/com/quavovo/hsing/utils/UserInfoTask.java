/*
 * A Runnable that holds one user-info result and, when run, passes its success flag, user and
 * extra object to the stored callback. The callback must not be null, because run calls it without
 * a check.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.UserInfo;

class UserInfoTask implements Runnable {
    final UserInfoManager manager;
    final UserInfoManager.UserInfoCallback callback;
    final boolean success;
    final UserInfo userInfo;
    final Object extra;

    UserInfoTask(UserInfoManager manager, UserInfoManager.UserInfoCallback callback,
                 boolean success, UserInfo userInfo, Object extra) {
        this.manager = manager;
        this.callback = callback;
        this.success = success;
        this.userInfo = userInfo;
        this.extra = extra;
    }

    @Override
    public void run() {
        this.callback.onGetUserInfoCallback(success, userInfo, this.extra);
    }
}
