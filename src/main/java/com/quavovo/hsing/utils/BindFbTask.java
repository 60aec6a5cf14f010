/*
 * Carries the user's credentials and the Facebook id, token and name into a Runnable, so bindFb
 * runs on whatever thread the task is posted to.
 */
package com.quavovo.hsing.utils;

/**
 * Binds a Facebook account off the main thread (see FacebookUtils.bindFb).
 */
class BindFbTask implements Runnable {
    final int uid;
    final String token;
    final String fbId;
    final String fbToken;
    final String fbName;

    BindFbTask(int uid, String token, String fbId, String fbToken, String fbName) {
        this.uid = uid;
        this.token = token;
        this.fbId = fbId;
        this.fbToken = fbToken;
        this.fbName = fbName;
    }

    @Override
    public void run() {
        FacebookUtils.bindFb(uid, token, fbId, fbToken, fbName);
    }
}
