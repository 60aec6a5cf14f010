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
 * behaviour here. Every other override passes this and its arguments straight on to a
 * RoomListener.DefaultImpls method.
 */
public final class RoomRoleViewModel extends androidx.lifecycle.ViewModel implements RoomListener {
    /**
     * Nothing in this class posts to roles. Any value it carries has to be set by code holding the
     * object returned from getRoles().
     */
    private SingleLiveEvent<LiveRolesInfo> roles = new SingleLiveEvent<>();
    /**
     * Holds the SetRoleInfo built by onMicUserChanged. It is handed out as is through
     * getRoleSetting().
     */
    private androidx.lifecycle.MutableLiveData<SetRoleInfo> roleSetting = new androidx.lifecycle.MutableLiveData<>();

    @Override
    public void onGiftSent(
            LGiftInfo gift,
            LRoomUserInfo user,
            LRoomUserInfo otherUser,
            int value,
            List<? extends LRoomUserInfo> users,
            JSONObject json) {
        RoomListener.DefaultImpls.onGiftSent(this, gift, user, otherUser, value, users, json);
    }

    @Override
    public void onRedPacketUpdated(LiveRoomRedPacket redPacket, JSONObject json) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        DefaultImpls.onRedPacketData(this, redPacket, json);
    }

    @Override
    public void onTextAction(int value, String text, String otherText) {
        DefaultImpls.onTwoTexts(this, value, text, otherText);
    }

    @Override
    public void onRedPacketCounted(LiveRoomRedPacket redPacket, int first, int second) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        DefaultImpls.onRedPacketCounts(this, redPacket, first, second);
    }

    @Override
    public void onRedPacketListReceived(ArrayList<LiveRoomRedPacket> redPackets, JSONObject json) {
        DefaultImpls.onRedPacketListClosed(this, redPackets, json);
    }

    @Override
    public void onUserEvent(LRoomUserInfo user, JSONObject json) {
        DefaultImpls.onUserData(this, user, json);
    }

    @Override
    public void onUsersChanged(List<LRoomUserInfo> users, JSONObject json) {
        DefaultImpls.onUserListData(this, users, json);
    }

    @Override
    public void onUserInteraction(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        DefaultImpls.onUserPairKick(this, user, otherUser, json);
    }

    @Override
    public void onCountChanged(int value) {
        DefaultImpls.onStatus(this, value);
    }

    @Override
    public void onUserSeatChanged(int first, LRoomUserInfo user, int second, JSONObject json) {
        DefaultImpls.onUserIndexAction(this, first, user, second, json);
    }

    @Override
    public void onUserBlocked(LRoomUserInfo user, JSONObject json) {
        DefaultImpls.onUserLeave(this, user, json);
    }

    @Override
    public void onRedPacketChanged(LiveRoomRedPacket redPacket, JSONObject json) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        DefaultImpls.onRedPacketClosed(this, redPacket, json);
    }

    @Override
    public void onRedPacketsChanged(ArrayList<LiveRoomRedPacket> redPackets, JSONObject json) {
        DefaultImpls.onRedPacketList(this, redPackets, json);
    }

    @Override
    public void onUserRemoved(LRoomUserInfo user, JSONObject json) {
        DefaultImpls.onUserBan(this, user, json);
    }

    @Override
    public void onUsersBatch(int first, int second, List<? extends LRoomUserInfo> users) {
        DefaultImpls.onListUpdate(this, first, second, users);
    }

    @Override
    public void onGiftsUpdated(int first, int second, List<? extends LGiftInfo> gifts) {
        DefaultImpls.onGiftListUpdate(this, first, second, gifts);
    }

    @Override
    public void onCommandWithExtra(int value, String text, JSONObject json, JSONObject otherJson) {
        DefaultImpls.onCodeJsonPair(this, value, text, json, otherJson);
    }

    @Override
    public void onMicListUpdated(List<? extends LMicItem> mics, int value, JSONObject json) {
        DefaultImpls.onMicListCode(this, mics, value, json);
    }

    @Override
    public void onRedPacketNotice(int value, String text, LiveRoomRedPacket redPacket, JSONObject json) {
        DefaultImpls.onRedPacketEnd(this, value, text, redPacket, json);
    }

    @Override
    public void onRedPacketOpened(LiveRoomRedPacket redPacket, int first, int second) {
        Intrinsics.checkNotNullParameter(redPacket, "redPacket");
        DefaultImpls.onRedPacketRemoved(this, redPacket, first, second);
    }

    @Override
    public void onNamedInteraction(String text, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        DefaultImpls.onTextUserPair(this, text, user, otherUser, json);
    }

    @Override
    public void onUserUpdated(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        DefaultImpls.onUserPairBan(this, user, otherUser, json);
    }

    @Override
    public void onUserMuted(LRoomUserInfo user, JSONObject json) {
        DefaultImpls.onUserMute(this, user, json);
    }

    @Override
    public void onScoreUpdated(int first, int second, int third, int fourth, int fifth, JSONObject json) {
        DefaultImpls.onStatsUpdate(this, first, second, third, fourth, fifth, json);
    }

    @Override
    public void onUserListUpdated(List<LRoomUserInfo> users, JSONObject json) {
        DefaultImpls.onUserListClosed(this, users, json);
    }

    @Override
    public void onCommandWithData(int value, String text, JSONObject json) {
        DefaultImpls.onCodeJson(this, value, text, json);
    }

    @Override
    public void onUserListReceived(int value, JSONObject json, List<? extends LRoomUserInfo> users) {
        DefaultImpls.onDataList(this, value, json, users);
    }

    @Override
    public void onUserPairChanged(int value, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        DefaultImpls.onUserPairCode(this, value, user, otherUser, json);
    }

    @Override
    public void onMicChanged(LRoomUserInfo user, int value, LMicItem mic) {
        DefaultImpls.onMicAction(this, user, value, mic);
    }

    @Override
    public void onPairChanged(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        DefaultImpls.onUserPairData(this, user, otherUser, json);
    }

    @Override
    public void onRawEvent(JSONObject json) {
        DefaultImpls.onData(this, json);
    }

    @Override
    public void onMicAssigned(LRoomUserInfo user, LMicItem mic) {
        DefaultImpls.onMicTake(this, user, mic);
    }

    @Override
    public void onPairRemoved(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        DefaultImpls.onUserPairLeave(this, user, otherUser, json);
    }

    @Override
    public void onUserKicked(LRoomUserInfo user, JSONObject json) {
        DefaultImpls.onUserKick(this, user, json);
    }

    @Override
    public void onPkStarted(int first, int second, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        DefaultImpls.onUserPairAction(this, first, second, user, otherUser, json);
    }

    @Override
    public void onCommandReceived(int value, String text, LiveRoomRedPacket redPacket, JSONObject json) {
        DefaultImpls.onRedPacketCode(this, value, text, redPacket, json);
    }

    @Override
    public void onTextNotice(int value, String text) {
        DefaultImpls.onCodeTextEnd(this, value, text);
    }

    @Override
    public void onNotice(int first, int second, String text) {
        DefaultImpls.onTextCode(this, first, second, text);
    }

    @Override
    public void onInteractionReceived(LRoomUserInfo user, LRoomUserInfo otherUser, int value, String text, JSONObject json) {
        DefaultImpls.onUserPairText(this, user, otherUser, value, text, json);
    }

    @Override
    public void onUserLeft(LRoomUserInfo user, JSONObject json) {
        DefaultImpls.onUserUnmute(this, user, json);
    }

    @Override
    public void onTextWithData(int value, String text, JSONObject json) {
        DefaultImpls.onCodeDataEnd(this, value, text, json);
    }

    @Override
    public void onCodeReceived(int value, JSONObject json) {
        DefaultImpls.onCodeData(this, value, json);
    }

    @Override
    public void onUserJoined(LRoomUserInfo user) {
        DefaultImpls.onUserJoin(this, user);
    }

    @Override
    public void onMessageReceived(int value, String text) {
        DefaultImpls.onCodeText(this, value, text);
    }

    @Override
    public void onMicSwapped(LRoomUserInfo user, LMicItem mic, LMicItem otherMic) {
        DefaultImpls.onMicSwap(this, user, mic, otherMic);
    }

    @Override
    public void onClosed() {
        DefaultImpls.onStart(this);
    }

    public final SingleLiveEvent<LiveRolesInfo> getRoles() {
        return this.roles;
    }

    public final androidx.lifecycle.MutableLiveData<SetRoleInfo> getRoleSetting() {
        return this.roleSetting;
    }

    @Override
    public void onReset() {
        DefaultImpls.onEnd(this);
    }

    @Override
    public void onMicUserChanged(LRoomUserInfo fromMicUserInfo, int roleCode, LRoomUserInfo targetUserInfo) {
        // The shared RoomListener hook runs before either argument is read, so it has already run
        // even if a null argument stops this method further down.
        DefaultImpls.onUserTarget(this, fromMicUserInfo, roleCode, targetUserInfo);
        Intrinsics.checkNotNull(targetUserInfo);
        // A null targetUserInfo or fromMicUserInfo throws a NullPointerException when its uid is
        // read, so no SetRoleInfo is published for that event.
        int targetUid = targetUserInfo.uid;
        Intrinsics.checkNotNull(fromMicUserInfo);
        // SetRoleInfo takes the target uid first and the from-mic uid second, which is the reverse
        // of the parameter order. For example, from-mic uid 7 giving role code 2 to uid 9 becomes
        // SetRoleInfo(9, 7, 2).
        int fromMicUid = fromMicUserInfo.uid;
        // Publish the role change to observers of roleSetting.
        SetRoleInfo setRoleInfo = new SetRoleInfo(targetUid, fromMicUid, roleCode);
        // This is the only place in this class that writes roleSetting.
        this.roleSetting.postValue(setRoleInfo);
    }

    /**
     * Each call builds a fresh job from this view model and both arguments. Nothing here checks
     * for or cancels a job already started, so repeated calls start separate jobs.
     */
    public final void launchRoleRefresh(int first, int second) {
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RoomRoleViewModel_Job_RoleSyncer(this, first, second, null));
    }

    /**
     * Launched the same way as launchRoleRefresh, but with a different job class. Both ints are
     * passed to the job unchanged.
     */
    public final void launchRoleSync(int first, int second) {
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, new RoomRoleViewModel_Job_RoleLoader(this, first, second, null));
    }
}
