/*
 * Runnable that, when run, asks its UserInfoManager to fetch user info from the server using the
 * position, callback and data captured at construction, so the fetch can be posted or scheduled.
 */
package com.quavovo.hsing.utils;

class CallbackRunnable implements Runnable {
    final int position;
    final UserInfoManager.UserInfoCallback callback;
    final Object data;
    final UserInfoManager owner;

    CallbackRunnable(UserInfoManager owner, int position, UserInfoManager.UserInfoCallback callback, Object data) {
        this.owner = owner;
        this.position = position;
        this.callback = callback;
        this.data = data;
    }

    @Override
    public void run() {
        owner.fetchUserInfoFromServer(position, callback, data);
    }
}
