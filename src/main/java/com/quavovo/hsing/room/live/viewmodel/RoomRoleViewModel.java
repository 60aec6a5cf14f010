/*
 * Bridges room events and coroutine work to UI observers through two observable fields. Mic-user
 * changes become a SetRoleInfo posted to roleSetting. The two launch methods start coroutines that
 * pass this instance and their two ints to RoleSetter or RoleListLoader.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRolesInfo;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.bean.SetRoleInfo;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * View model for room roles. Of all the RoomListener callbacks, only onMicUserChanged adds
 * behaviour here.
 */
public final class RoomRoleViewModel extends androidx.lifecycle.ViewModel implements RoomListener {
    /**
     * No method in this class sets this single-delivery holder; it is reached only through
     * getRoles.
     */
    private SingleLiveEvent<LiveRolesInfo> roles = new SingleLiveEvent<>();
    private androidx.lifecycle.MutableLiveData<SetRoleInfo> roleSetting = new androidx.lifecycle.MutableLiveData<>();

    public final SingleLiveEvent<LiveRolesInfo> getRoles() {
        return this.roles;
    }

    public final androidx.lifecycle.MutableLiveData<SetRoleInfo> getRoleSetting() {
        return this.roleSetting;
    }

    @Override
    public void onMicUserChanged(LRoomUserInfo fromMicUserInfo, int roleCode, LRoomUserInfo targetUserInfo) {
        // A null user makes checkNotNull throw before anything is posted.
        Intrinsics.checkNotNull(targetUserInfo);
        int targetUid = targetUserInfo.uid;
        Intrinsics.checkNotNull(fromMicUserInfo);
        int fromMicUid = fromMicUserInfo.uid;
        // Publish the role change to observers of roleSetting.
        SetRoleInfo setRoleInfo = new SetRoleInfo(targetUid, fromMicUid, roleCode);
        // postValue lets this callback run off the main thread, but rapid successive posts may
        // collapse so observers see only the last one.
        this.roleSetting.postValue(setRoleInfo);
    }

    public final void launchRoleRefresh(int first, int second) {
        // The coroutine belongs to viewModelScope, so it is cancelled when the view model is
        // cleared.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RoleSetter(this, first, second).set(cont));
    }

    public final void launchRoleSync(int first, int second) {
        // This uses the same launch pattern, but the work goes to RoleListLoader.load.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RoleListLoader(this, first, second).load(cont));
    }
}
