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

/**
 * Room listener whose callbacks, apart from onDataList, forward their arguments unchanged to
 * RoomListenerDefaults with this as the listener. They therefore behave like those of any
 * RoomListener that does not override them.
 */
public final class LiveRoomViewModel extends BaseViewModel implements RoomListener {
    /**
     * This class does not set activity or activities itself; DynamicConfigSuspend receives this
     * ViewModel when it is launched.
     */
    private final androidx.lifecycle.MutableLiveData<LiveActivityBean> activity = new androidx.lifecycle.MutableLiveData<>();
    private final androidx.lifecycle.MutableLiveData<List<LiveActivityBean>> activities = new androidx.lifecycle.MutableLiveData<>();

    /**
     * Each call hands a new DynamicConfigSuspend to viewModelScope. Nothing here cancels or merges
     * earlier ones, so repeated codes start repeated loads, all cancelled when the ViewModel is
     * cleared.
     */
    private final void launchLoad(int code) {
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new DynamicConfigSuspend(this, code, null));
    }

    public final androidx.lifecycle.MutableLiveData<LiveActivityBean> getActivity() {
        return this.activity;
    }

    public final androidx.lifecycle.MutableLiveData<List<LiveActivityBean>> getActivities() {
        return this.activities;
    }

    @Override
    public void onCodeData(int code, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeData(this, code, json);
    }

    @Override
    public void onCodeDataEnd(int code, String message, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeDataEnd(this, code, message, json);
    }

    @Override
    public void onCodeJson(int code, String message, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeJson(this, code, message, json);
    }

    @Override
    public void onCodeJsonPair(int code, String message, JSONObject json, JSONObject extra) {
        RoomListener.RoomListenerDefaults.onCodeJsonPair(this, code, message, json, extra);
    }

    @Override
    public void onCodeText(int code, String message) {
        RoomListener.RoomListenerDefaults.onCodeText(this, code, message);
    }

    @Override
    public void onCodeTextEnd(int code, String message) {
        RoomListener.RoomListenerDefaults.onCodeTextEnd(this, code, message);
    }

    @Override
    public void onData(JSONObject json) {
        RoomListener.RoomListenerDefaults.onData(this, json);
    }

    /**
     * The only callback with its own behaviour: json and users are ignored, and only code is
     * passed on to launchLoad.
     */
    @Override
    public void onDataList(int code, JSONObject json, List<? extends LRoomUserInfo> users) {
        launchLoad(code);
    }

    @Override
    public void onEnd() {
        RoomListener.RoomListenerDefaults.onEnd(this);
    }

    @Override
    public void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<? extends LRoomUserInfo> receivers, JSONObject json) {
        RoomListener.RoomListenerDefaults.onGiftSent(this, gift, sender, receiver, count, receivers, json);
    }

    @Override
    public void onListUpdate(int first, int second, List<? extends LRoomUserInfo> users) {
        RoomListener.RoomListenerDefaults.onListUpdate(this, first, second, users);
    }

    @Override
    public void onMicAction(LRoomUserInfo user, int action, LMicItem mic) {
        RoomListener.RoomListenerDefaults.onMicAction(this, user, action, mic);
    }

    @Override
    public void onMicListCode(List<? extends LMicItem> mics, int code, JSONObject json) {
        RoomListener.RoomListenerDefaults.onMicListCode(this, mics, code, json);
    }

    @Override
    public void onMicSwap(LRoomUserInfo user, LMicItem from, LMicItem to) {
        RoomListener.RoomListenerDefaults.onMicSwap(this, user, from, to);
    }

    @Override
    public void onMicTake(LRoomUserInfo user, LMicItem mic) {
        RoomListener.RoomListenerDefaults.onMicTake(this, user, mic);
    }

    /**
     * redPacket goes through Intrinsics.c before forwarding here and in the data, counts and
     * removed callbacks. onRedPacketCode and onRedPacketEnd forward theirs without it.
     */
    @Override
    public void onRedPacketClosed(LiveRoomRedPacket redPacket, JSONObject json) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        RoomListener.RoomListenerDefaults.onRedPacketClosed(this, redPacket, json);
    }

    @Override
    public void onRedPacketCode(int code, String message, LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketCode(this, code, message, redPacket, json);
    }

    @Override
    public void onRedPacketCounts(LiveRoomRedPacket redPacket, int first, int second) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        RoomListener.RoomListenerDefaults.onRedPacketCounts(this, redPacket, first, second);
    }

    @Override
    public void onRedPacketData(LiveRoomRedPacket redPacket, JSONObject json) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        RoomListener.RoomListenerDefaults.onRedPacketData(this, redPacket, json);
    }

    @Override
    public void onRedPacketEnd(int code, String message, LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketEnd(this, code, message, redPacket, json);
    }

    @Override
    public void onRedPacketList(ArrayList<LiveRoomRedPacket> redPackets, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketList(this, redPackets, json);
    }

    @Override
    public void onRedPacketListClosed(ArrayList<LiveRoomRedPacket> redPackets, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketListClosed(this, redPackets, json);
    }

    @Override
    public void onRedPacketRemoved(LiveRoomRedPacket redPacket, int first, int second) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        RoomListener.RoomListenerDefaults.onRedPacketRemoved(this, redPacket, first, second);
    }

    @Override
    public void onStart() {
        RoomListener.RoomListenerDefaults.onStart(this);
    }

    @Override
    public void onStatsUpdate(int first, int second, int third, int fourth, int fifth, JSONObject json) {
        RoomListener.RoomListenerDefaults.onStatsUpdate(this, first, second, third, fourth, fifth, json);
    }

    @Override
    public void onStatus(int status) {
        RoomListener.RoomListenerDefaults.onStatus(this, status);
    }

    @Override
    public void onTextCode(int code, int value, String text) {
        RoomListener.RoomListenerDefaults.onTextCode(this, code, value, text);
    }

    @Override
    public void onTextUserPair(String text, LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onTextUserPair(this, text, user, target, json);
    }

    @Override
    public void onTwoTexts(int code, String text, String otherText) {
        RoomListener.RoomListenerDefaults.onTwoTexts(this, code, text, otherText);
    }

    @Override
    public void onUserBan(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserBan(this, user, json);
    }

    @Override
    public void onUserData(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserData(this, user, json);
    }

    @Override
    public void onUserIndexAction(int index, LRoomUserInfo user, int action, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserIndexAction(this, index, user, action, json);
    }

    @Override
    public void onUserJoin(LRoomUserInfo user) {
        RoomListener.RoomListenerDefaults.onUserJoin(this, user);
    }

    @Override
    public void onUserKick(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserKick(this, user, json);
    }

    @Override
    public void onUserLeave(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserLeave(this, user, json);
    }

    @Override
    public void onUserListClosed(List<LRoomUserInfo> users, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListClosed(this, users, json);
    }

    @Override
    public void onUserListCounts(int first, int second, List<? extends LGiftInfo> gifts) {
        RoomListener.RoomListenerDefaults.onUserListCounts(this, first, second, gifts);
    }

    @Override
    public void onUserListData(List<LRoomUserInfo> users, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListData(this, users, json);
    }

    @Override
    public void onUserMute(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserMute(this, user, json);
    }

    @Override
    public void onUserPairAction(int first, int second, LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairAction(this, first, second, user, target, json);
    }

    @Override
    public void onUserPairBan(LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairBan(this, user, target, json);
    }

    @Override
    public void onUserPairCode(int code, LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairCode(this, code, user, target, json);
    }

    @Override
    public void onUserPairData(LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairData(this, user, target, json);
    }

    @Override
    public void onUserPairText(LRoomUserInfo user, LRoomUserInfo target, int code, String text, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairText(this, user, target, code, text, json);
    }

    @Override
    public void onUserPairKick(LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairKick(this, user, target, json);
    }

    @Override
    public void onUserPairLeave(LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairLeave(this, user, target, json);
    }

    @Override
    public void onUserTarget(LRoomUserInfo user, int value, LRoomUserInfo target) {
        RoomListener.RoomListenerDefaults.onUserTarget(this, user, value, target);
    }

    @Override
    public void onUserUnmute(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserUnmute(this, user, json);
    }
}
