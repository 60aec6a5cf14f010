/*
 * A singleton whose two getters both return whatever UserInfoManager.getCurrentUser gives at the
 * moment of the call.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.model.UserInfo;

/**
 * The logged-in user's profile, for Kotlin code (currentUser / myUserInfo).
 */
public class UserInfoUtil {
    private static final UserInfoUtil instance = new UserInfoUtil();

    public static UserInfoUtil getInstance() {
        return instance;
    }

    public UserInfo getCurrentUser() {
        return UserInfoManager.getInstance().getCurrentUser();
    }

    public UserInfo getMyUserInfo() {
        return UserInfoManager.getInstance().getCurrentUser();
    }
}
