/*
 * Copies the current user's balance and coin into the gift view model when the own-user info
 * arrives. A null UserInfo is ignored, leaving the old values in place.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

final class BalanceUpdateCallback implements UserInfoManager.MyselfInfoListener {
    final LiveGiftViewModel controller;

    BalanceUpdateCallback(LiveGiftViewModel liveGiftViewModel) {
        this.controller = liveGiftViewModel;
    }

    @Override
    public final void onMyselfInfoReady(UserInfo userInfo) {
        if (userInfo != null) {
            this.controller.updateBalance(userInfo.balance, userInfo.coin);
        }
    }
}
