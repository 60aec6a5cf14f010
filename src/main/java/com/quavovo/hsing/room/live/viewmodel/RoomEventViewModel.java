package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.views.LiveBottomView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Turns room callbacks into (type, arguments) pairs on messageQueue. Only onRoomInfo posts
 * anything; every other callback falls through to the RoomListener defaults.
 */
public final class RoomEventViewModel extends ViewModel implements RoomListener {
    private final MutableLiveData<kotlin.Pair<Integer, List<Object>>> messageQueue = new MutableLiveData<>();

    public final MutableLiveData<kotlin.Pair<Integer, List<Object>>> getMessageQueue() {
        return this.messageQueue;
    }

    /**
     * Copies the varargs into a new list, so later writes to the caller's array never reach
     * readers of messageQueue. A call with no arguments posts an empty list. A null array throws
     * NullPointerException in the loop.
     */
    public final void postMessage(int type, Object... params) {
        List values = new ArrayList<>();
        for (Object param : params) {
            values.add(param);
        }

        messageQueue.setValue(kotlin.TuplesKt.to(Integer.valueOf(type), values));
    }

    @Override
    public void onRoomInfo(int status, JSONObject data, List<? extends LRoomUserInfo> users) {
        // With no host info, the user is treated as audience and gets the audience message id.
        LRoomUserInfo host = LiveRoomJNI.getHostInfo();
        if (host != null) {
            int uid = host.uid;
            HSingApplication application = HSingApplication.getContext();
            // Only a uid equal to the application's own uid counts as host. The early return keeps
            // it to exactly one message per call.
            if (uid == application.getUid()) {
                // Message ids come from LiveBottomView.idAllocator, so readers must match against
                // the same allocator and not against fixed numbers.
                this.postMessage(LiveBottomView.idAllocator.getHostMessageId(), new Object[0]);
                return;
            }
        }

        this.postMessage(LiveBottomView.idAllocator.getAudienceMessageId(), new Object[0]);
    }

    @Override
    public void onRedPacketSent(LiveRoomRedPacket redPacket, JSONObject data) {
        // This and every override below only forward to RoomListener.DefaultImpls, passing this as
        // the receiver. To react to an event here, replace the forwarding call in that override.
        RoomListener.DefaultImpls.onRedPacketSent(this, redPacket, data);
    }

    @Override
    public void onRedPacketCountdown(LiveRoomRedPacket redPacket, int count, int total) {
        RoomListener.DefaultImpls.onRedPacketCountdown(this, redPacket, count, total);
    }

    @Override
    public void onUserUnmuted(LRoomUserInfo operator, LRoomUserInfo target, JSONObject data) {
        RoomListener.DefaultImpls.onUserUnmuted(this, operator, target, data);
    }

    @Override
    public void onAdminSet(LRoomUserInfo operator, LRoomUserInfo target, JSONObject data) {
        RoomListener.DefaultImpls.onAdminSet(this, operator, target, data);
    }

    @Override
    public void onUserShared(LRoomUserInfo user, JSONObject data) {
        RoomListener.DefaultImpls.onUserShared(this, user, data);
    }

    @Override
    public void onUserLiked(LRoomUserInfo user, JSONObject data) {
        RoomListener.DefaultImpls.onUserLiked(this, user, data);
    }

    @Override
    public void onSendRedPacketResult(int code, String msg, LiveRoomRedPacket redPacket, JSONObject data) {
        RoomListener.DefaultImpls.onSendRedPacketResult(this, code, msg, redPacket, data);
    }

    @Override
    public void onRedPacketListUpdated(ArrayList<LiveRoomRedPacket> redPackets, JSONObject data) {
        RoomListener.DefaultImpls.onRedPacketListUpdated(this, redPackets, data);
    }

    @Override
    public void onStatusChanged(int status) {
        RoomListener.DefaultImpls.onStatusChanged(this, status);
    }

    @Override
    public void onUserFollowed(LRoomUserInfo user, JSONObject data) {
        RoomListener.DefaultImpls.onUserFollowed(this, user, data);
    }

    @Override
    public void onRoomClosed() {
        RoomListener.DefaultImpls.onRoomClosed(this);
    }

    @Override
    public void onMicJoined(LRoomUserInfo user, LMicItem mic) {
        RoomListener.DefaultImpls.onMicJoined(this, user, mic);
    }

    @Override
    public void onAdminList(List<LRoomUserInfo> users, JSONObject data) {
        RoomListener.DefaultImpls.onAdminList(this, users, data);
    }

    @Override
    public void onUserUpdated(LRoomUserInfo user, JSONObject data) {
        RoomListener.DefaultImpls.onUserUpdated(this, user, data);
    }

    @Override
    public void onUserInfoChanged(LRoomUserInfo user) {
        RoomListener.DefaultImpls.onUserInfoChanged(this, user);
    }

    @Override
    public void onUserListPage(int page, int total, List<? extends LRoomUserInfo> users) {
        RoomListener.DefaultImpls.onUserListPage(this, page, total, users);
    }

    @Override
    public void onUserJoined(LRoomUserInfo user, JSONObject data) {
        RoomListener.DefaultImpls.onUserJoined(this, user, data);
    }

    @Override
    public void onUserMuted(LRoomUserInfo operator, LRoomUserInfo target, JSONObject data) {
        RoomListener.DefaultImpls.onUserMuted(this, operator, target, data);
    }

    @Override
    public void onCommand(int type, JSONObject data) {
        RoomListener.DefaultImpls.onCommand(this, type, data);
    }

    @Override
    public void onNotice(int type, String text, JSONObject data) {
        RoomListener.DefaultImpls.onNotice(this, type, text, data);
    }

    @Override
    public void onTextMessage(int type, String text, String extra) {
        RoomListener.DefaultImpls.onTextMessage(this, type, text, extra);
    }

    @Override
    public void onRedPacketFinished(LiveRoomRedPacket redPacket, JSONObject data) {
        RoomListener.DefaultImpls.onRedPacketFinished(this, redPacket, data);
    }

    @Override
    public void onUserRoleChanged(int oldRole, int newRole, LRoomUserInfo operator, LRoomUserInfo target, JSONObject data) {
        RoomListener.DefaultImpls.onUserRoleChanged(this, oldRole, newRole, operator, target, data);
    }

    @Override
    public void onGrabRedPacketResult(int code, String msg, LiveRoomRedPacket redPacket, JSONObject data) {
        RoomListener.DefaultImpls.onGrabRedPacketResult(this, code, msg, redPacket, data);
    }

    @Override
    public void onSystemMessage(int type, String text, JSONObject data) {
        RoomListener.DefaultImpls.onSystemMessage(this, type, text, data);
    }

    @Override
    public void onError(int code, String msg) {
        RoomListener.DefaultImpls.onError(this, code, msg);
    }

    @Override
    public void onUserList(List<LRoomUserInfo> users, JSONObject data) {
        RoomListener.DefaultImpls.onUserList(this, users, data);
    }

    @Override
    public void onUserLeft(LRoomUserInfo user, JSONObject data) {
        RoomListener.DefaultImpls.onUserLeft(this, user, data);
    }

    @Override
    public void onUserKicked(LRoomUserInfo operator, LRoomUserInfo target, JSONObject data) {
        RoomListener.DefaultImpls.onUserKicked(this, operator, target, data);
    }

    @Override
    public void onGiftList(int type, int version, List<? extends LGiftInfo> gifts) {
        RoomListener.DefaultImpls.onGiftList(this, type, version, gifts);
    }

    @Override
    public void onCustomMessage(JSONObject data) {
        RoomListener.DefaultImpls.onCustomMessage(this, data);
    }

    @Override
    public void onRankChanged(int rank, int score, String text) {
        RoomListener.DefaultImpls.onRankChanged(this, rank, score, text);
    }

    @Override
    public void onBroadcast(int type, String text, JSONObject data, JSONObject extra) {
        RoomListener.DefaultImpls.onBroadcast(this, type, text, data, extra);
    }

    @Override
    public void onResult(int code, String msg) {
        RoomListener.DefaultImpls.onResult(this, code, msg);
    }

    @Override
    public void onRoomConfigChanged(int mode, int micCount, int chatMode, int giftMode, int level, JSONObject data) {
        RoomListener.DefaultImpls.onRoomConfigChanged(this, mode, micCount, chatMode, giftMode, level, data);
    }

    @Override
    public void onMicMoved(LRoomUserInfo user, LMicItem from, LMicItem to) {
        RoomListener.DefaultImpls.onMicMoved(this, user, from, to);
    }

    @Override
    public void onUserLevelChanged(int type, LRoomUserInfo user, int level, JSONObject data) {
        RoomListener.DefaultImpls.onUserLevelChanged(this, type, user, level, data);
    }

    @Override
    public void onUserInvited(LRoomUserInfo inviter, int micIndex, LRoomUserInfo invitee) {
        RoomListener.DefaultImpls.onUserInvited(this, inviter, micIndex, invitee);
    }

    @Override
    public void onGiftReceived(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<? extends LRoomUserInfo> receivers,
            JSONObject data) {
        RoomListener.DefaultImpls.onGiftReceived(this, gift, sender, receiver, count, receivers, data);
    }

    @Override
    public void onReconnected() {
        RoomListener.DefaultImpls.onReconnected(this);
    }

    @Override
    public void onUserOperation(int type, LRoomUserInfo operator, LRoomUserInfo target, JSONObject data) {
        RoomListener.DefaultImpls.onUserOperation(this, type, operator, target, data);
    }

    @Override
    public void onRedPacketGrabbed(LiveRoomRedPacket redPacket, int count, int total) {
        RoomListener.DefaultImpls.onRedPacketGrabbed(this, redPacket, count, total);
    }

    @Override
    public void onRedPacketList(ArrayList<LiveRoomRedPacket> redPackets, JSONObject data) {
        RoomListener.DefaultImpls.onRedPacketList(this, redPackets, data);
    }

    @Override
    public void onMicList(List<? extends LMicItem> mics, int count, JSONObject data) {
        RoomListener.DefaultImpls.onMicList(this, mics, count, data);
    }

    @Override
    public void onMicStateChanged(LRoomUserInfo user, int state, LMicItem mic) {
        RoomListener.DefaultImpls.onMicStateChanged(this, user, state, mic);
    }

    @Override
    public void onPrivateMessage(LRoomUserInfo sender, LRoomUserInfo receiver, int type, String text, JSONObject data) {
        RoomListener.DefaultImpls.onPrivateMessage(this, sender, receiver, type, text, data);
    }

    @Override
    public void onInviteMessage(String text, LRoomUserInfo sender, LRoomUserInfo receiver, JSONObject data) {
        RoomListener.DefaultImpls.onInviteMessage(this, text, sender, receiver, data);
    }
}
