package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.common.SingleLiveEvent;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.bean.GuardPrice;
import com.quavovo.hsing.room.live.bean.GuardRank;
import com.quavovo.hsing.room.live.bean.GuardStar;
import com.quavovo.hsing.room.live.bean.GuardStarType;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.json.JSONObject;

/**
 * Holds guard state for a live room. Each public load or action method starts one coroutine, and
 * results reach the UI only through the event fields below. Although it implements RoomListener,
 * every callback forwards to RoomListenerDefaults with this instance, so room events never touch
 * these fields.
 */
public final class GuardViewModel extends ViewModel implements RoomListener {

    /**
     * Event fields are created once and reached only through getters. Reassigning one would leave
     * observers attached to the old instance, which would then never fire. Current, selected and
     * latest stars are three separate events, so posting one does not notify observers of another.
     */
    private SingleLiveEvent<GuardStar> currentGuardStar = new SingleLiveEvent<>();
    private SingleLiveEvent<GuardStar> selectedGuardStar = new SingleLiveEvent<>();
    private SingleLiveEvent<GuardStar> latestGuardStar = new SingleLiveEvent<>();
    private SingleLiveEvent<GuardRank> guardRank = new SingleLiveEvent<>();

    public final SingleLiveEvent<GuardRank> getGuardRank() {
        return guardRank;
    }

    /**
     * These results arrive wrapped in Resource. guardRank, guardStarList and the GuardStar events
     * deliver bare values instead, so their observers see only the value posted.
     */
    private SingleLiveEvent<Resource<Boolean>> guardOpenResult = new SingleLiveEvent<>();
    private SingleLiveEvent<Resource<Boolean>> guardBuyResult = new SingleLiveEvent<>();
    private SingleLiveEvent<Resource<List<GuardStarType>>> guardStarTypesResult = new SingleLiveEvent<>();
    private SingleLiveEvent<List<GuardStar>> guardStarList = new SingleLiveEvent<>();
    private SingleLiveEvent<Resource<GuardPrice>> guardPriceResult = new SingleLiveEvent<>();

    public final SingleLiveEvent<Resource<GuardPrice>> getGuardPriceResult() {
        return guardPriceResult;
    }

    public final SingleLiveEvent<List<GuardStar>> getGuardStarList() {
        return guardStarList;
    }

    public final SingleLiveEvent<GuardStar> getCurrentGuardStar() {
        return currentGuardStar;
    }

    public final SingleLiveEvent<Resource<List<GuardStarType>>> getGuardStarTypesResult() {
        return guardStarTypesResult;
    }

    public final SingleLiveEvent<GuardStar> getSelectedGuardStar() {
        return selectedGuardStar;
    }

    public final SingleLiveEvent<GuardStar> getLatestGuardStar() {
        return latestGuardStar;
    }

    public final SingleLiveEvent<Resource<Boolean>> getGuardBuyResult() {
        return guardBuyResult;
    }

    public final SingleLiveEvent<Resource<Boolean>> getGuardOpenResult() {
        return guardOpenResult;
    }

    // Each request runs as a coroutine in viewModelScope with the default context and start mode (mask 3).
    public final void loadGuardRank(int rid){
        // viewModelScope ties each request to this ViewModel, so work still in flight is cancelled
        // once the ViewModel is cleared. Each call starts a fresh coroutine. Nothing here cancels
        // or merges an earlier request of the same kind, so rapid repeated calls run concurrently.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetGuardStarKt.getGuardStar(this, rid, cont));
    }
    public final void setGuardOpen(int rid, boolean isOpen){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetGuardRelInfoKt.getGuardRelInfo(this, rid, isOpen, cont));
    }
    public final void buyGuard(int guardId,int guardNum){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RenewGuardCoroutine(this, guardId, guardNum).fetch(cont));
    }

    public final void openGuard(int audienceId, int anchorId, int guardType){
        // The coroutine takes guardType before anchorId, the reverse of this method's parameter
        // order. Both are int, so swapping them still compiles.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new OpenGuardCoroutine(this, audienceId, guardType, anchorId).fetch(cont));
    }

    public final void loadGuardPrice(int masterUid,int monthly){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RenewGuardCoroutine(this, masterUid, monthly).fetch(cont));
    }

    public final void loadGuardStarTypes(int uid,int pageNum,int pageSize){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchGuardRankListCoroutine(this, uid, pageNum, pageSize).fetch(cont));
    }

    /**
     * Takes no arguments, unlike loadGuardStar, which is keyed by guardType, rid and monthly. The
     * two requests are independent, and neither cancels the other.
     */
    public final void loadGuardStars(){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchGuardTypeInfoCoroutine(this).fetch(cont));
    }

    /**
     * One page of the guards the user holds, posted to guardStarList.
     */
    public final void loadGuardStar(int page, int pageSize){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchInGuardListCoroutine(this, page, pageSize).fetch(cont));
    }

    public final void loadGuardStar(int guardType,int rid,int monthly){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetGuardPriceKt.getGuardPrice(this, guardType, rid, monthly, cont));
    }

    /**
     * Every RoomListener method below only delegates to RoomListenerDefaults, passing this
     * instance first. To react to a room event, replace that one body here. Editing
     * RoomListenerDefaults would change every listener that delegates to it.
     */
    @Override
    public void onStart() {
        RoomListener.RoomListenerDefaults.onStart(this);
    }

    @Override
    public void onUserListData(@Nullable List<LRoomUserInfo> list, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserListData(this, list, jSONObject);
    }

    @Override
    public void onUserListClosed(@Nullable List<LRoomUserInfo> list, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserListClosed(this, list, jSONObject);
    }

    @Override
    public void onUserListCounts(int i, int i2, @Nullable List<? extends LGiftInfo> list) {
        RoomListener.RoomListenerDefaults.onUserListCounts(this, i, i2, list);
    }

    @Override
    public void onStatsUpdate(int i, int i2, int i3, int i4, int i5, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onStatsUpdate(this, i, i2, i3, i4, i5, jSONObject);
    }

    @Override
    public void onUserJoin(@Nullable LRoomUserInfo lRoomUserInfo) {
        RoomListener.RoomListenerDefaults.onUserJoin(this, lRoomUserInfo);
    }

    @Override
    public void onUserLeave(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserLeave(this, lRoomUserInfo, jSONObject);
    }

    @Override
    public void onUserData(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserData(this, lRoomUserInfo, jSONObject);
    }

    @Override
    public void onMicListCode(@Nullable List<? extends LMicItem> list, int i, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onMicListCode(this, list, i, jSONObject);
    }

    @Override
    public void onMicTake(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable LMicItem lMicItem) {
        RoomListener.RoomListenerDefaults.onMicTake(this, lRoomUserInfo, lMicItem);
    }

    @Override
    public void onMicAction(@Nullable LRoomUserInfo lRoomUserInfo, int i, @Nullable LMicItem lMicItem) {
        RoomListener.RoomListenerDefaults.onMicAction(this, lRoomUserInfo, i, lMicItem);
    }

    @Override
    public void onMicSwap(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable LMicItem lMicItem, @Nullable LMicItem lMicItem2) {
        RoomListener.RoomListenerDefaults.onMicSwap(this, lRoomUserInfo, lMicItem, lMicItem2);
    }

    @Override
    public void onGiftSent(@Nullable LGiftInfo lGiftInfo, @Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, int i, @Nullable List<? extends LRoomUserInfo> list, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onGiftSent(this, lGiftInfo, lRoomUserInfo, lRoomUserInfo2, i, list, jSONObject);
    }

    @Override
    public void onData(@Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onData(this, jSONObject);
    }

    @Override
    public void onDataList(int i, @Nullable JSONObject jSONObject, @Nullable List<? extends LRoomUserInfo> list) {
        RoomListener.RoomListenerDefaults.onDataList(this, i, jSONObject, list);
    }

    @Override
    public void onCodeText(int i, @Nullable String str) {
        RoomListener.RoomListenerDefaults.onCodeText(this, i, str);
    }

    @Override
    public void onCodeJson(int i, @Nullable String str, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onCodeJson(this, i, str, jSONObject);
    }

    @Override
    public void onCodeData(int i, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onCodeData(this, i, jSONObject);
    }

    @Override
    public void onCodeDataEnd(int i, @Nullable String str, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onCodeDataEnd(this, i, str, jSONObject);
    }

    @Override
    public void onCodeJsonPair(int i, @Nullable String str, @Nullable JSONObject jSONObject, @Nullable JSONObject jSONObject2) {
        RoomListener.RoomListenerDefaults.onCodeJsonPair(this, i, str, jSONObject, jSONObject2);
    }

    @Override
    public void onCodeTextEnd(int i, @Nullable String str) {
        RoomListener.RoomListenerDefaults.onCodeTextEnd(this, i, str);
    }

    @Override
    public void onTextCode(int i, int i2, @Nullable String str) {
        RoomListener.RoomListenerDefaults.onTextCode(this, i, i2, str);
    }

    @Override
    public void onRedPacketData(@NotNull LiveRoomRedPacket liveRoomRedPacket, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onRedPacketData(this, liveRoomRedPacket, jSONObject);
    }

    @Override
    public void onRedPacketCounts(@NotNull LiveRoomRedPacket liveRoomRedPacket, int i, int i2) {
        RoomListener.RoomListenerDefaults.onRedPacketCounts(this, liveRoomRedPacket, i, i2);
    }

    @Override
    public void onRedPacketClosed(@NotNull LiveRoomRedPacket liveRoomRedPacket, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onRedPacketClosed(this, liveRoomRedPacket, jSONObject);
    }

    @Override
    public void onRedPacketEnd(int i, @Nullable String str, @Nullable LiveRoomRedPacket liveRoomRedPacket, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onRedPacketEnd(this, i, str, liveRoomRedPacket, jSONObject);
    }

    @Override
    public void onRedPacketRemoved(@NotNull LiveRoomRedPacket liveRoomRedPacket, int i, int i2) {
        RoomListener.RoomListenerDefaults.onRedPacketRemoved(this, liveRoomRedPacket, i, i2);
    }

    @Override
    public void onRedPacketCode(int i, @Nullable String str, @Nullable LiveRoomRedPacket liveRoomRedPacket, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onRedPacketCode(this, i, str, liveRoomRedPacket, jSONObject);
    }

    @Override
    public void onRedPacketList(@Nullable ArrayList<LiveRoomRedPacket> arrayList, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onRedPacketList(this, arrayList, jSONObject);
    }

    @Override
    public void onRedPacketListClosed(@Nullable ArrayList<LiveRoomRedPacket> arrayList, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onRedPacketListClosed(this, arrayList, jSONObject);
    }

    @Override
    public void onUserTarget(@Nullable LRoomUserInfo lRoomUserInfo, int i, @Nullable LRoomUserInfo lRoomUserInfo2) {
        RoomListener.RoomListenerDefaults.onUserTarget(this, lRoomUserInfo, i, lRoomUserInfo2);
    }

    @Override
    public void onUserMute(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserMute(this, lRoomUserInfo, jSONObject);
    }

    @Override
    public void onUserUnmute(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserUnmute(this, lRoomUserInfo, jSONObject);
    }

    @Override
    public void onUserKick(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserKick(this, lRoomUserInfo, jSONObject);
    }

    @Override
    public void onUserBan(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserBan(this, lRoomUserInfo, jSONObject);
    }

    @Override
    public void onUserPairAction(int i, int i2, @Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserPairAction(this, i, i2, lRoomUserInfo, lRoomUserInfo2, jSONObject);
    }

    @Override
    public void onUserPairData(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserPairData(this, lRoomUserInfo, lRoomUserInfo2, jSONObject);
    }

    @Override
    public void onUserPairLeave(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserPairLeave(this, lRoomUserInfo, lRoomUserInfo2, jSONObject);
    }

    @Override
    public void onUserPairCode(int i, @Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserPairCode(this, i, lRoomUserInfo, lRoomUserInfo2, jSONObject);
    }

    @Override
    public void onUserPairKick(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserPairKick(this, lRoomUserInfo, lRoomUserInfo2, jSONObject);
    }

    @Override
    public void onUserPairBan(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserPairBan(this, lRoomUserInfo, lRoomUserInfo2, jSONObject);
    }

    @Override
    public void onTwoTexts(int i, @Nullable String str, @Nullable String str2) {
        RoomListener.RoomListenerDefaults.onTwoTexts(this, i, str, str2);
    }

    @Override
    public void onTextUserPair(@Nullable String str, @Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onTextUserPair(this, str, lRoomUserInfo, lRoomUserInfo2, jSONObject);
    }

    @Override
    public void onUserPairText(@Nullable LRoomUserInfo lRoomUserInfo, @Nullable LRoomUserInfo lRoomUserInfo2, int i, @Nullable String str, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserPairText(this, lRoomUserInfo, lRoomUserInfo2, i, str, jSONObject);
    }

    @Override
    public void onUserIndexAction(int i, @Nullable LRoomUserInfo lRoomUserInfo, int i2, @Nullable JSONObject jSONObject) {
        RoomListener.RoomListenerDefaults.onUserIndexAction(this, i, lRoomUserInfo, i2, jSONObject);
    }

    @Override
    public void onStatus(int i) {
        RoomListener.RoomListenerDefaults.onStatus(this, i);
    }

    @Override
    public void onListUpdate(int i, int i2, @Nullable List<? extends LRoomUserInfo> list) {
        RoomListener.RoomListenerDefaults.onListUpdate(this, i, i2, list);
    }

    @Override
    public void onEnd() {
        RoomListener.RoomListenerDefaults.onEnd(this);
    }

}
