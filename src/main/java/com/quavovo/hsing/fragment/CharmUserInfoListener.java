/*
 * Pushes a fetched UserInfo into a CharmChildFragment's avatar and then its bind step, acting only
 * when the lookup succeeded and the fragment can still touch its UI.
 */
package com.quavovo.hsing.fragment;

import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.utils.UserInfoManager;

class CharmUserInfoListener implements UserInfoManager.UserInfoCallback {
    final CharmChildFragment fragment;

    CharmUserInfoListener(CharmChildFragment charmChildFragment) {
        this.fragment = charmChildFragment;
    }

    @Override // com.quavovo.hsing.utils.UserInfoManager.UserInfoCallback
    public void onGetUserInfoCallback(boolean ok, UserInfo userInfo, Object param) {
        // Any failed check, including a finishing activity or a detached fragment, drops the
        // result silently.
        if (this.fragment.getActivity() != null && !this.fragment.getActivity().isFinishing() && !this.fragment.isDetached() && ok && userInfo != null) {
            this.fragment.myAvatar.setUserInfo(userInfo);
            this.fragment.bindUserInfo(userInfo);
        }
    }
}
