/*
 * Keeps the state shown at the top of a live room: the audience list, the audience count, a timer
 * state and whether the viewer follows the room. Audience data and follow status are read from the
 * native LiveRoomJNI layer and UserRelationManager when the refresh methods are called. The list
 * and count are exposed read-only, while the timer and focus holders are handed out mutable. All
 * writes use setValue, which LiveData allows only on the main thread.
 */
package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.LiveData;

import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.UserRelationManager;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public final class LiveTopViewModel extends ViewModel {
    private final MutableLiveData<List<LRoomUserInfo>> userList = new MutableLiveData<>();
    /**
     * Same object as userList, typed as LiveData so observers cannot write to it.
     */
    private final LiveData<List<LRoomUserInfo>> userListLiveData = this.userList;
    private final MutableLiveData<Integer> userNum = new MutableLiveData<>();
    private final LiveData<Integer> userNumLiveData = this.userNum;
    private final MutableLiveData<TimerState> timerState = new MutableLiveData<>();
    private final MutableLiveData<FocusState> focusState = new MutableLiveData<>();
    public enum TimerState {
        TIME_ING(0),
        TIME_STOP(1);

        private final int code;

        TimerState(int code) {
            this.code = code;
        }
    }


    public enum FocusState {
        NOT_FOCUSED(0),
        FOCUSED(1);

        private final int code;

        private FocusState(int code) {
            this.code = code;
        }
    }
    
    public final void setUserList(List<LRoomUserInfo> list) {
        this.userList.setValue(list);
    }
    
    public final void setFocused() {
        this.focusState.setValue(FocusState.FOCUSED);
    }
    
    public final MutableLiveData<FocusState> getFocusState() {
        return this.focusState;
    }
    
    public final MutableLiveData<TimerState> getTimerState() {
        return this.timerState;
    }
    
    public final LiveData<List<LRoomUserInfo>> getUserList() {
        return this.userListLiveData;
    }
    
    public final LiveData<Integer> getUserNum() {
        return this.userNumLiveData;
    }
    
    public final void setNotFocused() {
        this.focusState.setValue(FocusState.NOT_FOCUSED);
    }
    
    /**
     * The anchor always counts as focused; any other viewer is focused only if following the
     * current room's id.
     */
    public final void checkFocus() {
        if(LiveRoomJNI.isAnchor()) {
            this.setFocused();
        } else {
            UserRelationManager relationManager = UserRelationManager.getInstance();
            LRoomInfo info = LiveRoomJNI.getLRoomInfo();
            // Throws NullPointerException when the native layer returns no room info, so this must
            // not run before the room is available.
            Intrinsics.checkNotNullExpressionValue(info, "LiveRoomJNI.getLRoomInfo()");
            if(relationManager.isFollowing(info.getRoomId())) {
                this.setFocused();
            } else {
                this.setNotFocused();
            }
        }
    }
    
    public final void refreshUserNumber() {
        // The count is taken as given from the native layer and logged before being published.
        int count = LiveRoomJNI.getUserNum();
        LogUtil.log("refreshUserNumber", String.valueOf(count));
        this.userNum.setValue(Integer.valueOf(count));
    }
    
    /**
     * This class only ever sets the stopped state; TIME_ING is never set here.
     */
    public final void setTimeStopped() {
        this.timerState.setValue(TimerState.TIME_STOP);
    }
}
