/*
 * Looks up one live user's info by uid in a coroutine on the view model's scope, through an
 * outside suspend helper that receives this view model. The result holder is handed out mutable.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.room.live.bean.LiveUserInfo;

import kotlinx.coroutines.BuildersKt;

public final class LiveUserViewModel extends BaseViewModel {

    private final MutableLiveData<LiveUserInfo> userInfo = new MutableLiveData<>();

    public final void fetchUserInfo(int uid) {
        // Each call starts a new lookup, and earlier ones are not cancelled.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> LoadLiveUserInfoKt.loadLiveUserInfo(this, uid, cont));
    }

    public final MutableLiveData<LiveUserInfo> getUserInfo() {
        return this.userInfo;
    }
}
