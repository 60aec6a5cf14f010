package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.A;
import androidx.lifecycle.L;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.room.live.bean.LiveUserInfo;

import kotlinx.coroutines.e_2;

public final class LiveUserViewModel extends BaseViewModel {

    private final A<LiveUserInfo> userInfo = new A<>();

    /**
     * uid goes to LoadLiveUserInfo unchanged; no range check happens here.
     */
    public final void fetchUserInfo(int uid) {
        e_2.a(L.a(this), null, null, new LoadLiveUserInfo(this, uid, null), 3, null);
    }

    public final A<LiveUserInfo> getUserInfo() {
        return this.userInfo;
    }
}
