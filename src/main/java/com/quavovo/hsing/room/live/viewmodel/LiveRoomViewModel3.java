package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.A;
import androidx.lifecycle.K;
import androidx.lifecycle.LiveData;

import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.UserRelationManager;

import java.util.List;

import h.f.b.l_2;

public final class LiveRoomViewModel3 extends K {
    private final A<List<LRoomUserInfo>> userList = new A<>();
    /**
     * Read-only LiveData views keep callers from setting the list; userNumLiveData does the same
     * for the count.
     */
    private final LiveData<List<LRoomUserInfo>> userListLiveData = this.userList;
    private final A<Integer> userNum = new A<>();
    private final LiveData<Integer> userNumLiveData = this.userNum;
    private final A<TimerState> timerState = new A<>();
    private final A<FocusState> focusState = new A<>();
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
        this.userList.b(list);
    }
    
    public final void setFocused() {
        this.focusState.b(FocusState.FOCUSED);
    }
    
    public final A<FocusState> getFocusState() {
        return this.focusState;
    }
    
    public final A<TimerState> getTimerState() {
        return this.timerState;
    }
    
    public final LiveData<List<LRoomUserInfo>> getUserList() {
        return this.userListLiveData;
    }
    
    public final LiveData<Integer> getUserNum() {
        return this.userNumLiveData;
    }
    
    public final void setNotFocused() {
        this.focusState.b(FocusState.NOT_FOCUSED);
    }
    
    /**
     * The anchor is always focused; any other user is focused only while following the current
     * room's id.
     */
    public final void checkFocus() {
        if(LiveRoomJNI.isAnchor()) {
            this.setFocused();
        } else {
            UserRelationManager relationManager = UserRelationManager.getInstance();
            LRoomInfo info = LiveRoomJNI.getLRoomInfo();
            l_2.b(info, "LiveRoomJNI.getLRoomInfo()");
            if(relationManager.isFollowing(info.getRoomId())) {
                this.setFocused();
            } else {
                this.setNotFocused();
            }
        }
    }
    
    /**
     * The count is read from LiveRoomJNI on every call and logged before it is handed to userNum.
     */
    public final void refreshUserNumber() {
        int count = LiveRoomJNI.getUserNum();
        LogUtil.log("refreshUserNumber", String.valueOf(count));
        this.userNum.b(Integer.valueOf(count));
    }
    
    /**
     * This class only ever assigns TIME_STOP; TIME_ING is never set here.
     */
    public final void setTimeStopped() {
        this.timerState.b(TimerState.TIME_STOP);
    }
}
