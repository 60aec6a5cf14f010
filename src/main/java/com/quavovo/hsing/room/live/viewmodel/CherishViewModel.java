/*
 * Serves the fan-group (cherish) screens through fourteen SingleLiveEvent streams, each exposed by
 * a getter. Each load, save or send method ends in a coroutine launched in viewModelScope, whose
 * body is a helper object built from this view model and the call's arguments. Several public
 * methods are aliases that forward to others, so one helper can be reached under two names. As a
 * RoomListener it ignores every room event except a received user list, which triggers a fans
 * reload.
 */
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
     * Getters hand out these instances directly rather than copies, and there are no setters, so
     * every observer of a stream shares one object.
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

    /**
     * Takes no arguments; CherishTaskDetailFetcher is built from this view model alone.
     */
    public final void refresh() {
        // No extra context and the default start mode, so the coroutine runs in the scope's own
        // context.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishTaskDetailFetcher(this).invokeSuspend(cont));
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

    /**
     * The id goes to CherishBagPurchaser, and its purchase call is the whole coroutine body.
     */
    public final void loadCherishesFor(int id) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishBagPurchaser(this, id).purchase(cont));
    }

    public SingleLiveEvent<CherishFansInfo> getFans() {
        return fans;
    }

    /**
     * Also reached from onUserListReceived, so room events as well as the UI can start this load.
     */
    public final void loadFansPage(int groupId) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FansInfoCoroutine(this, groupId).invoke(cont));
    }

    /**
     * The index goes to FansTaskFinishCoroutine, which is started through its invoke method.
     */
    public final void loadRanking(int index) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FansTaskFinishCoroutine(this, index).invoke(cont));
    }

    /**
     * Shares its helper with loadGiftBagPage; both build CherishPurchasesFetcher from a single
     * int.
     */
    public final void loadGiftBags(int index) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishPurchasesFetcher(this, index).invokeSuspend(cont));
    }

    /**
     * groupId is the only input to GiftFromBagCoroutine.
     */
    public final void loadGiftDetail(int groupId) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new GiftFromBagCoroutine(this, groupId).invoke(cont));
    }

    /**
     * Only groupId reaches the fetcher, so loadGiftBagPage(k, 5) starts the same work as
     * loadGiftBags(5) for any k.
     */
    public final void loadGiftBagPage(int key, int groupId) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishPurchasesFetcher(this, groupId).invokeSuspend(cont));
    }

    /**
     * key and index are forwarded to AddToGroupCoroutine in the same order.
     */
    public final void loadFanRecord(int key, int index) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new AddToGroupCoroutine(this, key, index).invoke(cont));
    }

    /**
     * This is the one-argument overload, and Java picks it over the paged version by argument
     * count. loadGroupInfo depends on that choice to reach CherishGroupInfoFetcher.
     */
    public final void loadCherishRecord(int groupId) {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishGroupInfoFetcher(this, groupId).invokeSuspend(cont));
    }

    /**
     * One page of the fan groups the user has joined, posted to cherishes.
     */
    public final void loadCherishRecord(int page, int pageSize) {
        // page and pageSize go to the loader unchanged, and no range check happens here, so zero
        // or negative values pass through.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishInGroupListLoader(this, page, pageSize).load(cont));
    }

    public final void loadGiftPage(int key, int index, int page) {
        // The updater takes index, page and key, so loadGiftPage(1, 2, 3) builds it with 2, 3, 1.
        // Any change to either signature must keep this mapping.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishRenewStatusUpdater(this, index, page, key).update(cont));
    }

    // The names the fan-group settings screen uses.

    public final void loadGroupInfo(int groupId) {
        // A plain alias that adds no work of its own.
        loadCherishRecord(groupId);
    }

    /**
     * Returns the very treasureGroup event, so observers of either getter see the same values.
     */
    public SingleLiveEvent<TreasureGroupInfo> getGroupInfoEvent() {
        return getTreasureGroup();
    }

    /** true once the group settings were saved. */
    public SingleLiveEvent<Boolean> getSnackbarMessage() {
        // Returns the same object as getSuccess.
        return getSuccess();
    }

    public final void saveCherishSettings(int groupId, String groupName, String slogan) {
        // Forwards its arguments unchanged, so both names start one CherishGroupSettingUpdater
        // run.
        saveGroupSetting(groupId, groupName, slogan);
    }

    public final void saveGroupSetting(int id, String groupName, String slogan) {
        // Each call launches an independent update, and nothing here cancels or queues a save that
        // is still running.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new CherishGroupSettingUpdater(this, id, groupName, slogan).update(cont));
    }

    public final void sendGift(int id, int query, int index) {
        // id, query and index pass to WindCloudRankLoader in that order.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new WindCloudRankLoader(this, id, query, index).load(cont));
    }

    /**
     * The room callbacks from here through onMicChanged have empty bodies; only onUserListReceived
     * acts on an event.
     */
    @Override
    public void onUserBlocked(LRoomUserInfo user, JSONObject json) {
    }

    @Override
    public void onUserRemoved(LRoomUserInfo user, JSONObject json) {
    }

    @Override
    public void onUserListUpdated(List<LRoomUserInfo> list, JSONObject json) {
    }

    @Override
    public void onMicUserChanged(LRoomUserInfo user, int index, LRoomUserInfo target) {
    }

    @Override
    public void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<LRoomUserInfo> receivers, JSONObject json) {
    }

    @Override
    public void onRedPacketOpened(LiveRoomRedPacket redPacket, int count, int total) {
    }

    @Override
    public void onMicListUpdated(List<LMicItem> list, int index, JSONObject json) {
    }

    @Override
    public void onMicChanged(LRoomUserInfo user, int index, LMicItem mic) {
    }

    // reloads the fans page for this id
    @Override
    public void onUserListReceived(int id, JSONObject json, List<LRoomUserInfo> list) {
        // json and list are unused. Each callback launches a new load, and nothing here cancels
        // one that is still running.
        loadFansPage(id);
    }
}
