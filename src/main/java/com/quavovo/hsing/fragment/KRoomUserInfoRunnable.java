/*
 * Runs the config cache's discount-gift check for the given user in the fragment's room. It passes
 * 2 when the current room is a radio room and 1 otherwise.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.ConfigCache;
import com.quavovo.hsing.utils.KRoomHandler;

class KRoomUserInfoRunnable implements Runnable {

    final KRoomFragment kRoomFragment;
    final KRoomUserInfo userInfo;

    KRoomUserInfoRunnable(KRoomFragment kRoomFragment, KRoomUserInfo userInfo) {
        this.kRoomFragment = kRoomFragment;
        this.userInfo = userInfo;
    }

    @Override
    public void run() {
        ConfigCache.getInstance().checkDiscountGift(
                KRoomHandler.getInstance().getRoom().isRadio() ? 2 : 1,
                kRoomFragment.roomId, userInfo);
    }
}
