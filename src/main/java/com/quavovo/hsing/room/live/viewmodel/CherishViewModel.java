package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.CherishBean;
import com.quavovo.hsing.room.live.bean.CherishFansInfo;
import com.quavovo.hsing.room.live.bean.CherishGiftBagBean;
import com.quavovo.hsing.room.live.bean.CherishGiftDetailBean;
import com.quavovo.hsing.room.live.bean.CherishListBean;
import com.quavovo.hsing.room.live.bean.CherishTaskBean;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.bean.TreasureGroupInfo;
import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.common.data.Resource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlinx.coroutines.BuildersKt;

import org.json.JSONObject;

/**
 * 珍藏组
 */
public final class CherishViewModel extends ViewModel implements RoomListener {
    /**
     * Every request method below launches a coroutine in viewModelScope and returns at once, so
     * the work ends when this ViewModel is cleared. Results reach callers only through these event
     * fields, never as return values.
     */
    private SingleLiveEvent<TreasureGroupInfo> treasureGroup = new SingleLiveEvent<>();
    private final SingleLiveEvent<CherishFansInfo> fans = new SingleLiveEvent<>();
    private final SingleLiveEvent<CherishFansInfo> fanInfo = new SingleLiveEvent<>();
    private final SingleLiveEvent<Resource<Boolean>> actionResult = new SingleLiveEvent<>();
    private SingleLiveEvent<Boolean> success = new SingleLiveEvent<>();
    private SingleLiveEvent<HashMap<Integer, Resource<Boolean>>> resultsById = new SingleLiveEvent<>();
    private SingleLiveEvent<Resource<Boolean>> followResult = new SingleLiveEvent<>();
    private SingleLiveEvent<Resource<Boolean>> muteResult = new SingleLiveEvent<>();
    private SingleLiveEvent<List<CherishTaskBean>> tasks = new SingleLiveEvent<>();
    private SingleLiveEvent<List<CherishTaskBean>> finishedTasks = new SingleLiveEvent<>();
    private SingleLiveEvent<List<CherishListBean>> lists = new SingleLiveEvent<>();
    private SingleLiveEvent<List<CherishBean>> cherishes = new SingleLiveEvent<>();
    private SingleLiveEvent<List<CherishGiftBagBean>> giftBags = new SingleLiveEvent<>();
    private SingleLiveEvent<List<CherishGiftDetailBean>> giftDetails = new SingleLiveEvent<>();

    /**
     * Getters hand out the field itself, and the shown code never replaces any of these fields. An
     * observer attached once therefore stays on the same event object for every later post.
     */
    public SingleLiveEvent<CherishFansInfo> getFanInfo() {
        return fanInfo;
    }

    public SingleLiveEvent<List<CherishTaskBean>> getTasks() {
        return tasks;
    }

    public SingleLiveEvent<List<CherishGiftBagBean>> getGiftBags() {
        return giftBags;
    }

    public SingleLiveEvent<List<CherishGiftDetailBean>> getGiftDetails() {
        return giftDetails;
    }

    public SingleLiveEvent<List<CherishTaskBean>> getFinishedTasks() {
        return finishedTasks;
    }

    public final void refresh() {
        // Mask 3 marks launch's context and start arguments as left out, so the coroutine runs in
        // the scope's own context with the default start mode. The two leading nulls only fill
        // those slots.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishTaskDetailFetcher(this).invokeSuspend(cont), 3, null);
    }

    public SingleLiveEvent<TreasureGroupInfo> getTreasureGroup() {
        return treasureGroup;
    }

    public SingleLiveEvent<List<CherishListBean>> getLists() {
        return lists;
    }

    public SingleLiveEvent<Resource<Boolean>> getActionResult() {
        return actionResult;
    }

    public SingleLiveEvent<Resource<Boolean>> getMuteResult() {
        return muteResult;
    }

    public SingleLiveEvent<HashMap<Integer, Resource<Boolean>>> getResultsById() {
        return resultsById;
    }

    public SingleLiveEvent<Resource<Boolean>> getFollowResult() {
        return followResult;
    }

    public SingleLiveEvent<Boolean> getSuccess() {
        return success;
    }

    public SingleLiveEvent<List<CherishBean>> getCherishes() {
        return cherishes;
    }

    public final void loadCherishesFor(int id) {
        // Each call starts a separate coroutine, and nothing here cancels or waits for an earlier
        // one. Repeated calls can overlap and finish in any order.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishBagPurchaser(this, id).purchase(cont), 3, null);
    }

    public SingleLiveEvent<CherishFansInfo> getFans() {
        return fans;
    }

    public final void loadFansPage(int groupId) {
        // Besides callers, onUsersChanged also calls this, so room events can start a fans load at
        // any time, alongside one the UI started.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new FansInfoCoroutine(this, groupId).invoke(cont), 3, null);
    }

    public final void loadRanking(int index) {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new FansTaskFinishCoroutine(this, index).invoke(cont), 3, null);
    }

    public final void loadGiftBags(int index) {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishPurchasesFetcher(this, index).invokeSuspend(cont), 3, null);
    }

    public final void loadGiftDetail(int groupId) {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new GiftFromBagCoroutine(this, groupId).invoke(cont), 3, null);
    }

    public final void loadGiftBagPage(int key, int groupId) {
        // Here key comes before groupId, both in this method and in the coroutine constructor.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishPurchasesFetcher(this, groupId).invokeSuspend(cont), 3, null);
    }

    public final void loadFanRecord(int key, int index) {
        // Here key comes before index, both in this method and in the coroutine constructor.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new AddToGroupCoroutine(this, key, index).invoke(cont), 3, null);
    }

    public final void loadCherishRecord(int groupId) {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishGroupInfoFetcher(this, groupId).invokeSuspend(cont), 3, null);
    }

    /**
     * One page of the fan groups the user has joined, posted to cherishes.
     */
    public final void loadCherishRecord(int page, int pageSize) {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishInGroupListLoader(this, page, pageSize).load(cont), 3, null);
    }

    public final void loadGiftPage(int key, int index, int page) {
        // The coroutine takes index and page first and key last, unlike this method's parameter
        // order. All three are ints, so swapping them on either side still compiles but passes the
        // wrong values.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishRenewStatusUpdater(this, index, page, key).update(cont), 3, null);
    }

    public final void saveGroupSetting(int id, String groupName, String slogan) {
        // groupName and slogan are forwarded as given, with no null, empty or length check at this
        // level.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new CherishGroupSettingUpdater(this, id, groupName, slogan).update(cont), 3, null);
    }

    public final void sendGift(int id, int query, int index) {
        // Arguments pass through in the caller's order: id, query, index.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, (scope, cont) -> new WindCloudRankLoader(this, id, query, index).load(cont), 3, null);
    }

    /**
     * Every RoomListener callback from here through onUserPairText forwards to
     * RoomListener.RoomListenerDefaults, passing this as the receiver. This class adds no
     * behaviour to those callbacks; only onUsersChanged has a body of its own.
     */
    @Override
    public void onRedPacketEnd(LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketEnd(this, redPacket, json);
    }

    @Override
    public void onRedPacketCounts(LiveRoomRedPacket redPacket, int count, int total) {
        RoomListener.RoomListenerDefaults.onRedPacketCounts(this, redPacket, count, total);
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
    public void onUserBlocked(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserBlocked(this, user, json);
    }

    @Override
    public void onUserRemoved(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserRemoved(this, user, json);
    }

    @Override
    public void onRedPacketResult(int code, String message, LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketResult(this, code, message, redPacket, json);
    }

    @Override
    public void onRedPacketList(ArrayList<LiveRoomRedPacket> list, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketList(this, list, json);
    }

    @Override
    public void onStatus(int status) {
        RoomListener.RoomListenerDefaults.onStatus(this, status);
    }

    @Override
    public void onUserMute(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserMute(this, user, json);
    }

    @Override
    public void onEnd() {
        RoomListener.RoomListenerDefaults.onEnd(this);
    }

    @Override
    public void onMicTake(LRoomUserInfo user, LMicItem mic) {
        RoomListener.RoomListenerDefaults.onMicTake(this, user, mic);
    }

    @Override
    public void onUserListUpdated(List<LRoomUserInfo> list, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListUpdated(this, list, json);
    }

    @Override
    public void onUserKick(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserKick(this, user, json);
    }

    @Override
    public void onUserLeft(LRoomUserInfo user) {
        RoomListener.RoomListenerDefaults.onUserLeft(this, user);
    }

    @Override
    public void onListUpdate(int start, int total, List<? extends LRoomUserInfo> list) {
        RoomListener.RoomListenerDefaults.onListUpdate(this, start, total, list);
    }

    @Override
    public void onUserBan(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserBan(this, user, json);
    }

    @Override
    public void onUserPairChanged(LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairChanged(this, user, target, json);
    }

    @Override
    public void onCode(int code, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCode(this, code, json);
    }

    @Override
    public void onCodeJson(int code, String message, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeJson(this, code, message, json);
    }

    @Override
    public void onCodeTextPair(int code, String message, String detail) {
        RoomListener.RoomListenerDefaults.onCodeTextPair(this, code, message, detail);
    }

    @Override
    public void onRedPacketClosed(LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketClosed(this, redPacket, json);
    }

    @Override
    public void onUserPairAction(int type, int value, LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairAction(this, type, value, user, target, json);
    }

    @Override
    public void onRedPacketReply(int code, String message, LiveRoomRedPacket redPacket, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketReply(this, code, message, redPacket, json);
    }

    @Override
    public void onCodeMessage(int code, String message, JSONObject json) {
        RoomListener.RoomListenerDefaults.onCodeMessage(this, code, message, json);
    }

    @Override
    public void onNotice(int code, String message) {
        RoomListener.RoomListenerDefaults.onNotice(this, code, message);
    }

    @Override
    public void onUserListClosed(List<LRoomUserInfo> list, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserListClosed(this, list, json);
    }

    @Override
    public void onUserLeave(LRoomUserInfo user, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserLeave(this, user, json);
    }

    @Override
    public void onUserPairBan(LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairBan(this, user, target, json);
    }

    @Override
    public void onGiftList(int start, int total, List<? extends LGiftInfo> list) {
        RoomListener.RoomListenerDefaults.onGiftList(this, start, total, list);
    }

    @Override
    public void onCommand(JSONObject json) {
        RoomListener.RoomListenerDefaults.onCommand(this, json);
    }

    @Override
    public void onTextCode(int code, int value, String message) {
        RoomListener.RoomListenerDefaults.onTextCode(this, code, value, message);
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
    public void onStatsUpdate(int first, int second, int third, int fourth, int fifth, JSONObject json) {
        RoomListener.RoomListenerDefaults.onStatsUpdate(this, first, second, third, fourth, fifth, json);
    }

    @Override
    public void onMicSwap(LRoomUserInfo user, LMicItem from, LMicItem to) {
        RoomListener.RoomListenerDefaults.onMicSwap(this, user, from, to);
    }

    @Override
    public void onUserIndexAction(int type, LRoomUserInfo user, int index, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserIndexAction(this, type, user, index, json);
    }

    @Override
    public void onMicUserChanged(LRoomUserInfo user, int index, LRoomUserInfo target) {
        RoomListener.RoomListenerDefaults.onMicUserChanged(this, user, index, target);
    }

    @Override
    public void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count,
            List<? extends LRoomUserInfo> receivers, JSONObject json) {
        RoomListener.RoomListenerDefaults.onGiftSent(this, gift, sender, receiver, count, receivers, json);
    }

    @Override
    public void onStart() {
        RoomListener.RoomListenerDefaults.onStart(this);
    }

    @Override
    public void onUserPairEvent(int type, LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairEvent(this, type, user, target, json);
    }

    @Override
    public void onRedPacketOpened(LiveRoomRedPacket redPacket, int count, int total) {
        RoomListener.RoomListenerDefaults.onRedPacketOpened(this, redPacket, count, total);
    }

    @Override
    public void onRedPacketListClosed(ArrayList<LiveRoomRedPacket> list, JSONObject json) {
        RoomListener.RoomListenerDefaults.onRedPacketListClosed(this, list, json);
    }

    @Override
    public void onMicListUpdated(List<? extends LMicItem> list, int index, JSONObject json) {
        RoomListener.RoomListenerDefaults.onMicListUpdated(this, list, index, json);
    }

    @Override
    public void onMicChanged(LRoomUserInfo user, int index, LMicItem mic) {
        RoomListener.RoomListenerDefaults.onMicChanged(this, user, index, mic);
    }

    @Override
    public void onUserPairMessage(LRoomUserInfo user, LRoomUserInfo target, int code, String message, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairMessage(this, user, target, code, message, json);
    }

    @Override
    public void onUserPairText(String message, LRoomUserInfo user, LRoomUserInfo target, JSONObject json) {
        RoomListener.RoomListenerDefaults.onUserPairText(this, message, user, target, json);
    }

    // reloads the fans page for this id
    @Override
    public void onUsersChanged(int id, JSONObject json, List<? extends LRoomUserInfo> list) {
        // json and list are not read. Each change event starts one more fans load for id,
        // independent of any load already running.
        loadFansPage(id);
    }
}
