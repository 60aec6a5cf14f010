/*
 * Room listener that reacts to user-list updates by loading dynamic config. onUserListReceived
 * passes only the code to launchLoad, ignoring the JSON and the user list. launchLoad then starts
 * dynamicConfigSuspend in viewModelScope with this view model. onGiftSent does nothing.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveActivityBean;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public final class LiveRoomViewModel extends BaseViewModel implements RoomListener {
    private final androidx.lifecycle.MutableLiveData<LiveActivityBean> activity = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<List<LiveActivityBean>> activities = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Every user-list callback launches a fresh coroutine. Earlier ones keep running until they
     * finish or the view model is cleared.
     */
    private final void launchLoad(int code) {
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> DynamicConfigSuspendKt.dynamicConfigSuspend(this, code, cont));
    }

    public final androidx.lifecycle.MutableLiveData<LiveActivityBean> getActivity() {
        return this.activity;
    }

    public final androidx.lifecycle.MutableLiveData<List<LiveActivityBean>> getActivities() {
        return this.activities;
    }

    @Override
    public void onUserListReceived(int code, JSONObject json, List<LRoomUserInfo> users) {
        launchLoad(code);
    }

    @Override
    public void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<LRoomUserInfo> receivers, JSONObject json) {
    }
}
