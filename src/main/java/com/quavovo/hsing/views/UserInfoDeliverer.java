/*
 * Carries one user's info and, when run, passes it to showUserEnter on the owner of the
 * EnterQueueThread it was given.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.model.LRoomUserInfo;

class UserInfoDeliverer implements Runnable {
    final LiveRoomEnterAnimView.EnterQueueThread listener;
    final LRoomUserInfo userInfo;

    UserInfoDeliverer(LiveRoomEnterAnimView.EnterQueueThread thread, LRoomUserInfo userInfo) {
        this.listener = thread;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        this.listener.getOwner().showUserEnter(this.userInfo);
    }
}
