/*
 * Runnable that passes one KRoomUserInfo to the enter text view held by the given EnterPollThread,
 * through that view's bindUser.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.model.KRoomUserInfo;

class UserInfoRunnable implements Runnable {
    final KRoomEnterTextView.EnterPollThread owner;
    final KRoomUserInfo userInfo;

    UserInfoRunnable(KRoomEnterTextView.EnterPollThread owner, KRoomUserInfo userInfo) {
        this.owner = owner;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        this.owner.enterTextView.bindUser(this.userInfo);
    }
}
