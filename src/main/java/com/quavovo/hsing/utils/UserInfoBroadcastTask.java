/*
 * Runnable that feeds each UserInfo in a SparseArray back into its UserInfoManager through
 * updateUserInfo, in index order. A null array does nothing, and every value is cast to UserInfo.
 */
package com.quavovo.hsing.utils;

import android.util.SparseArray;

import com.quavovo.hsing.model.UserInfo;

class UserInfoBroadcastTask implements Runnable {

	final UserInfoManager owner;
	final SparseArray userInfos;

	UserInfoBroadcastTask(UserInfoManager owner, SparseArray userInfos) {
		this.owner = owner;
		this.userInfos = userInfos;
	}

	@Override
	public void run() {
        if (userInfos != null) {
            final int size = userInfos.size();
            for (int i = 0; i < size; i++) {
                UserInfo userInfo = (UserInfo) userInfos.valueAt(i);
                owner.updateUserInfo(userInfo);
            }
        }
	}
}
