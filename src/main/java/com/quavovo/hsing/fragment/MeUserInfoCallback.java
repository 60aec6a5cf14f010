/*
 * Receives the signed-in user's info. If the info is non-null and the fragment is still attached
 * to a running activity, it shows the bind-phone tip, stores the info and binds it to the views.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

class MeUserInfoCallback implements UserInfoManager.MyselfInfoListener {
    final MeFragment fragment;

    MeUserInfoCallback(MeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onMyselfInfoReady(UserInfo info) {
        if (info != null && this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing()) {
            if (!this.fragment.isDetached()) {
                this.fragment.showBindPhoneTip(info);
                // userInfo is set before bindUserInfo, so the binding reads the new data.
                this.fragment.userInfo = info;
                this.fragment.bindUserInfo();
            }
        }

    }
}
