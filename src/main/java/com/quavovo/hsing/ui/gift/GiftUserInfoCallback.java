/*
 * Receives the current user's info and pushes its coin and balance into the host controller's
 * input layout.
 */
package com.quavovo.hsing.ui.gift;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

class GiftUserInfoCallback implements UserInfoManager.MyselfInfoListener {

    final GiftController host;

    GiftUserInfoCallback(GiftController host0) {
        host = host0;
    }

    @Override
    public void onMyselfInfoReady(UserInfo info) {
        // A missing or finishing activity, absent input layout or null info drops the update
        // silently instead of touching views.
        if (this.host.activity == null
                || this.host.activity.isFinishing()
                || this.host.inputLayout == null
                || info == null) {
            return;
        }

        this.host.inputLayout.updateBalances(info.coin, info.balance);
    }
}
