/*
 * Fills WalletActivity's balance texts once the user's own info is ready, writing balance into
 * coinCountText and coin into beanCountText.
 */
package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

class WalletBalanceCallback implements UserInfoManager.MyselfInfoListener {
	final WalletActivity activity;
	
	WalletBalanceCallback(WalletActivity activity) { this.activity = activity; }
	
	@Override
	public void onMyselfInfoReady(UserInfo userInfo) {
		// Skips a null userInfo and either view still null, so a late callback does not throw.
		if (userInfo != null &&
					this.activity.beanCountText != null &&
					this.activity.coinCountText != null) {
			this.activity.coinCountText.setText(String.valueOf(userInfo.balance));
			this.activity.beanCountText.setText(String.valueOf(userInfo.coin));
		}
	}
}
