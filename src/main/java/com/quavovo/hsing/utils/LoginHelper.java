/*
 * Passes the activity, result handler, login type, account and token unchanged to
 * SessionUtils.startLogin, adding no logic of its own.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;

import com.quavovo.hsing.event.ActivityResultHandler;

/**
 * Login from the guide screen (see SessionUtils.startLogin).
 */
public class LoginHelper {

    public static void login(Activity activity, ActivityResultHandler handler, int type, String account, String token) {
        SessionUtils.startLogin(activity, handler, type, account, token);
    }
}
