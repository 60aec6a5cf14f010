package com.quavovo.hsing.utils;

import android.text.TextUtils;

import com.quavovo.hsing.model.UserInfo;

/**
 * The area (city) whose rankings are shown when the user has picked none: the user's own zone,
 * or "" (the server's default area).
 */
public class AreaUtils {

    public static String getCurrentArea() {
        UserInfo user = UserInfoManager.getInstance().getCurrentUser();
        return user == null || TextUtils.isEmpty(user.zone) ? "" : user.zone;
    }

    public static String getDefaultArea() {
        return getCurrentArea();
    }
}
