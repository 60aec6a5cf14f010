package com.quavovo.hsing.utils;

import android.text.TextUtils;

/**
 * Whether the logged-in account's profile is known (saved at login).
 */
public class AccountUtils {

    public static boolean hasAccountInfo() {
        return !TextUtils.isEmpty(SettingsStore.getInstance().getPersonInfo());
    }
}
