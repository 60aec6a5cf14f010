package com.quavovo.hsing.activity;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

class WalletBalanceCallback implements UserInfoManager.MyselfInfoListener {
	final WalletActivity activity;
	
	WalletBalanceCallback(WalletActivity paramWalletActivity) { this.activity = paramWalletActivity; }
	
	@Override
	public void onMyselfInfoReady(UserInfo paramUserInfo) {
		// Skipped when the info or either view is null; balance goes to coinCountText and coin
		// goes to beanCountText.
		if (paramUserInfo != null &&
					this.activity.beanCountText != null &&
					this.activity.coinCountText != null) {
			this.activity.coinCountText.setText(String.valueOf(paramUserInfo.balance));
			this.activity.beanCountText.setText(String.valueOf(paramUserInfo.coin));
		}
	}
}
