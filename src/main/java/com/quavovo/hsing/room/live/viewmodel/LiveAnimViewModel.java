package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.quavovo.hsing.model.GiftResInfo;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.utils.ActiveCarManager;
import com.quavovo.hsing.utils.AnimController;
import com.quavovo.hsing.utils.LogUtil;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Room listener whose only working callbacks are onRoomGift, onUserListed and onCodeJsonPair; each
 * turns a room event into a Bundle, a user or a car resource for the matching field below.
 */
public final class LiveAnimViewModel extends ViewModel implements RoomListener {
    private MutableLiveData<Bundle> normalGiftEvent = new MutableLiveData<>();

    private MutableLiveData<Object> carLevel1Resource = new MutableLiveData<>();
    private MutableLiveData<Object> carLevel2Resource = new MutableLiveData<>();
    private MutableLiveData<Object> carLevel0Resource = new MutableLiveData<>();
    private MutableLiveData<LRoomUserInfo> carEnterUser = new MutableLiveData<>();

    private MutableLiveData<Bundle> luckyBoxEvent = new MutableLiveData<>();

    private MutableLiveData<Bundle> myGiftEvent = new MutableLiveData<>();

    private MutableLiveData<Integer> lastGiftId = new MutableLiveData<>();

    /**
     * The callbacks from here through onUserTarget forward to RoomListenerDefaults with this as
     * the listener and add no behavior of their own.
     */
    @Override
    public void onCodeData(int i, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeData(this, i, json);
    }

    @Override
    public void onCodeDataEnd(int i, String str, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeDataEnd(this, i, str, json);
    }

    @Override
    public void onCodeJson(int i, String str, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeJson(this, i, str, json);
    }

    @Override
    public void onCodeText(int i, String str) {
        RoomListener.RoomListenerDefaults.onCodeText(this, i, str);
    }

    @Override
    public void onCodeTextEnd(int i, String str) {
        RoomListener.RoomListenerDefaults.onCodeTextEnd(this, i, str);
    }

    @Override
    public void onData(JSONObject json) {
        RoomListener.RoomListenerDefaults.onData(this, json);
    }

    @Override
    public void onDataList(int i, JSONObject json, List<? extends LRoomUserInfo> list) {
        RoomListener.RoomListenerDefaults.onDataList(this, i, json, list);
    }

    @Override
    public void onEnd() {
        RoomListener.RoomListenerDefaults.onEnd(this);
    }

    @Override
    public void onListUpdate(int i, int i2, List<? extends LGiftInfo> list) {
        RoomListener.RoomListenerDefaults.onListUpdate(this, i, i2, list);
    }

    @Override
    public void onMicAction(LRoomUserInfo user, int i, LMicItem micItem) {
        RoomListener.RoomListenerDefaults.onMicAction(this, user, i, micItem);
    }

    @Override
    public void onMicListCode(List<? extends LMicItem> list, int i, JSONObject json) {
        RoomListener.RoomListenerDefaults.onMicListCode(this, list, i, json);
    }

    @Override
    public void onMicSwap(LRoomUserInfo user, LMicItem micItem, LMicItem otherMicItem) {
        RoomListener.RoomListenerDefaults.onMicSwap(this, user, micItem, otherMicItem);
    }

    @Override
    public void onMicTake(LRoomUserInfo user, LMicItem micItem) {
        RoomListener.RoomListenerDefaults.onMicTake(this, user, micItem);
    }

    @Override
    public void onRedPacketClosed(LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketClosed(this, redPacket, json);
    }

    @Override
    public void onRedPacketCode(int i, String str, LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketCode(this, i, str, redPacket, json);
    }

    @Override
    public void onRedPacketCounts(LiveRoomRedPacket redPacket, int i, int i2) {
        RoomListener.RoomListenerDefaults.onRedPacketCounts(this, redPacket, i, i2);
    }

    @Override
    public void onRedPacketData(LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketData(this, redPacket, json);
    }

    @Override
    public void onRedPacketEnd(int i, String str, LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketEnd(this, i, str, redPacket, json);
    }

    @Override
    public void onRedPacketList(ArrayList<LiveRoomRedPacket> packets, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketList(this, packets, json);
    }

    @Override
    public void onRedPacketListClosed(ArrayList<LiveRoomRedPacket> packets, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketListClosed(this, packets, json);
    }

    @Override
    public void onRedPacketRemoved(LiveRoomRedPacket redPacket, int i, int i2) {
        RoomListener.RoomListenerDefaults.onRedPacketRemoved(this, redPacket, i, i2);
    }

    @Override
    public void onStart() {
        RoomListener.RoomListenerDefaults.onStart(this);
    }

    @Override
    public void onStatsUpdate(int i, int i2, int i3, int i4, int i5, JSONObject json) {
        RoomListener.RoomListenerDefaults.onStatsUpdate(this, i, i2, i3, i4, i5, json);
    }

    @Override
    public void onStatus(int i) {
        RoomListener.RoomListenerDefaults.onStatus(this, i);
    }

    @Override
    public void onTextCode(int i, int i2, String str) {
        RoomListener.RoomListenerDefaults.onTextCode(this, i, i2, str);
    }

    @Override
    public void onTextUserPair(String str, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        RoomListener.RoomListenerDefaults.onTextUserPair(this, str, user, otherUser, json);
    }

    @Override
    public void onTwoTexts(int i, String str, String str2) {
        RoomListener.RoomListenerDefaults.onTwoTexts(this, i, str, str2);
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
    public void onUserIndexAction(int i, LRoomUserInfo user, int i2, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserIndexAction(this, i, user, i2, json);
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
    public void onUserListClosed(List<LRoomUserInfo> list, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListClosed(this, list, json);
    }

    @Override
    public void onUserListCounts(int i, int i2, List<? extends LRoomUserInfo> list) {
        RoomListener.RoomListenerDefaults.onUserListCounts(this, i, i2, list);
    }

    @Override
    public void onUserListData(List<LRoomUserInfo> list, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListData(this, list, json);
    }

    @Override
    public void onUserMute(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserMute(this, user, json);
    }

    @Override
    public void onUserPairAction(int i, int i2, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairAction(this, i, i2, user, otherUser, json);
    }

    @Override
    public void onUserPairBan(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairBan(this, user, otherUser, json);
    }

    @Override
    public void onUserPairCode(int i, LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairCode(this, i, user, otherUser, json);
    }

    @Override
    public void onUserPairData(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairData(this, user, otherUser, json);
    }

    @Override
    public void onUserPairKick(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairKick(this, user, otherUser, json);
    }

    @Override
    public void onUserPairLeave(LRoomUserInfo user, LRoomUserInfo otherUser, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairLeave(this, user, otherUser, json);
    }

    @Override
    public void onUserPairText(LRoomUserInfo user, LRoomUserInfo otherUser, int i, String str, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairText(this, user, otherUser, i, str, json);
    }

    @Override
    public void onUserTarget(LRoomUserInfo user, int i, LRoomUserInfo otherUser) {
        RoomListener.RoomListenerDefaults.onUserTarget(this, user, i, otherUser);
    }

    public final MutableLiveData<Bundle> getNormalGiftEvent() {
        return this.normalGiftEvent;
    }

    public final MutableLiveData<Object> getCarLevel1Resource() {
        return this.carLevel1Resource;
    }

    public final MutableLiveData<Object> getCarLevel2Resource() {
        return this.carLevel2Resource;
    }

    public final MutableLiveData<Object> getCarLevel0Resource() {
        return this.carLevel0Resource;
    }

    public final MutableLiveData<LRoomUserInfo> getCarEnterUser() {
        return this.carEnterUser;
    }

    public final MutableLiveData<Bundle> getLuckyBoxEvent() {
        return this.luckyBoxEvent;
    }

    public final MutableLiveData<Bundle> getMyGiftEvent() {
        return this.myGiftEvent;
    }

    public final MutableLiveData<Integer> getLastGiftId() {
        return this.lastGiftId;
    }

    /**
     * Each field gets a new instance, so anything obtained from the getters before this call
     * receives nothing further from this class; callers must fetch them again. lastGiftId is not
     * replaced and keeps its state.
     */
    public final void clearEvents() {
        this.normalGiftEvent = new MutableLiveData<>();
        this.carLevel1Resource = new MutableLiveData<>();
        this.carLevel2Resource = new MutableLiveData<>();
        this.carLevel0Resource = new MutableLiveData<>();
        this.carEnterUser = new MutableLiveData<>();
        this.luckyBoxEvent = new MutableLiveData<>();
        this.myGiftEvent = new MutableLiveData<>();
    }

    @Override
    public void onRoomGift(LGiftInfo giftInfo, LRoomUserInfo from, LRoomUserInfo to, int i, List<? extends LRoomUserInfo> list, JSONObject json) {
        LogUtil.debug("LiveAnimViewModel", "onRoomGift " + giftInfo + " " + from + " " + to + " " + i + " " + list + " " + json);
        Bundle bundle = new Bundle();
        bundle.putSerializable("from", from);
        bundle.putSerializable("to", to);
        bundle.putSerializable("gift", giftInfo);
        bundle.putInt("num", i);
        // The id comparison runs first, and the sender check runs only when the ids match. A gift
        // with a null giftInfo compares lastGiftId against null.
        if (Intrinsics.areEqual(this.lastGiftId.getValue(), giftInfo != null ? Integer.valueOf(giftInfo.getId()) : null) && LiveRoomJNI.getMyUid() == from.getUid()) {
            // lastGiftId is handed 0 before myGiftEvent, so one matching gift is routed to
            // myGiftEvent and the gifts after it go to normalGiftEvent.
            this.lastGiftId.setValue(0);
            this.myGiftEvent.setValue(bundle);
            return;
        }
        // This covers every gift that did not match both lastGiftId and the local user's uid.
        this.normalGiftEvent.setValue(bundle);
    }

    @Override
    public void onUserListed(LRoomUserInfo user, JSONObject json) {
        // A null user produces no event.
        if (user != null) {
            boolean showEntrance;
            // Any one of these is enough: an active car, VIP, noble or guard.
            boolean hasPrivilege = ActiveCarManager.getInstance().isCarActive(user.getPropers().getCar_id()) || user.isVip() || user.getPropers().getIs_noble() || user.getPropers().getIs_Guard();
            // The entrance shows only when cooldown is exactly 1, and that gates both carEnterUser
            // and the car resource.
            if (user.getPropers().getCooldown() == 1) {
                showEntrance = true;
            } else {
                showEntrance = false;
            }
            // This is looked up even when showEntrance is false, but it is only used when
            // showEntrance is true.
            Object carResource = ActiveCarManager.getInstance().getCarResource(user.getPropers().getCar_id(), user.getMiddleHeadImg());
            boolean hasResource;
            // A GiftResInfo counts as usable only when both path and fileName are non-empty.
            if (carResource instanceof GiftResInfo) {
                GiftResInfo giftResInfo = (GiftResInfo) carResource;
                if (TextUtils.isEmpty(giftResInfo.getPath()) || TextUtils.isEmpty(giftResInfo.getFileName())) {
                    hasResource = false;
                } else {
                    hasResource = true;
                }
            } else if (carResource instanceof AnimController.AnimInfo) {
                if (TextUtils.isEmpty(((AnimController.AnimInfo) carResource).path)) {
                    hasResource = false;
                } else {
                    hasResource = true;
                }
            } else {
                hasResource = false;
            }
            // This is independent of the resource check, so a privileged user with no usable
            // resource still reaches carEnterUser.
            if (hasPrivilege && showEntrance) {
                this.carEnterUser.setValue(user);
            }
            if (hasResource && showEntrance) {
                // Only levels 0, 1 and 2 are routed, and any other level is dropped silently.
                switch (user.getPropers().getCar_level()) {
                    case 0:
                        this.carLevel0Resource.setValue(carResource);
                        return;
                    case 1:
                        this.carLevel1Resource.setValue(carResource);
                        return;
                    case 2:
                        this.carLevel2Resource.setValue(carResource);
                        return;
                    default:
                        return;
                }
            }
        }
    }

    @Override
    public void onCodeJsonPair(int i, String str, JSONObject json, JSONObject extra) {
        try {
            // The defaults run first, so they still run even if the JSON reads below throw.
            RoomListener.RoomListenerDefaults.onCodeJsonPair(this, i, str, json, extra);
            LogUtil.error("LiveAnimViewModel", "onLuckyBoxRsp " + i + " " + str + " " + json + " " + extra);
            Bundle bundle = new Bundle();
            bundle.putInt("rescode", i);
            bundle.putString("reason", str);
            // With a null json the bundle carries only rescode and reason.
            if (json != null) {
                // getInt and getString throw JSONException when "id" or "url" is absent. The
                // exception then escapes before luckyBoxEvent gets the bundle.
                bundle.putInt("id", json.getInt("id"));
                // Here the "gift" key holds the url string, while in onRoomGift the same key holds
                // a serialized LGiftInfo. Readers of each bundle must expect the matching type.
                bundle.putString("gift", json.getString("url"));
            }
            this.luckyBoxEvent.setValue(bundle);
        } catch (JSONException e) {
            // sneakyThrow never returns. The throw here only lets flow analysis treat this branch
            // as ending, and the caller sees the original JSONException.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
