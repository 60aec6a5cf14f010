/*
 * Holds the guard-feature state of a live room as event holders that the UI reads through getters,
 * and starts each server request on demand. Every load, open or buy method launches a new
 * coroutine in viewModelScope and passes this view model and its arguments to a suspending helper,
 * so no result comes back to the caller. No Job is kept, so overlapping calls run side by side and
 * only clearing the view model cancels them. The room listener hook does nothing.
 */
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

public final class GuardViewModel extends ViewModel implements RoomListener {

    /**
     * The getters return these same instances, so an observer attached once stays attached for the
     * life of the view model.
     */
    private SingleLiveEvent<GuardStar> currentGuardStar = new SingleLiveEvent<>();
    private SingleLiveEvent<GuardStar> selectedGuardStar = new SingleLiveEvent<>();
    private SingleLiveEvent<GuardStar> latestGuardStar = new SingleLiveEvent<>();
    private SingleLiveEvent<GuardRank> guardRank = new SingleLiveEvent<>();

    public final SingleLiveEvent<GuardRank> getGuardRank() {
        return guardRank;
    }

    /**
     * The open, buy, type and price outcomes are wrapped in Resource, while the star list and the
     * single stars are held bare.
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
        // The lambda ignores its scope argument and passes only the continuation, so the
        // suspending helper runs inside the launched coroutine. Under viewModelScope it starts on
        // the main dispatcher and is cancelled when the view model is cleared.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetGuardStarKt.getGuardStar(this, rid, cont));
    }
    public final void setGuardOpen(int rid, boolean isOpen){
        // isOpen and the room id go to the helper unchanged, and nothing here checks either value.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetGuardRelInfoKt.getGuardRelInfo(this, rid, isOpen, cont));
    }
    public final void buyGuard(int guardId,int guardNum){
        // Each call builds a fresh RenewGuardCoroutine, so nothing carries over between purchases,
        // and two quick calls start two independent requests whose results may arrive in either
        // order.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RenewGuardCoroutine(this, guardId, guardNum).fetch(cont));
    }

    /**
     * The price of a guard type for a number of months (rid, type, months), posted to
     * guardPriceResult: the dialog asks it whenever a type or month count is chosen.
     */
    public final void openGuard(int audienceId, int anchorId, int guardType){
        // The request takes the months before the type, the reverse of this method's parameter
        // order.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetGuardPriceKt.getGuardPrice(this, audienceId, guardType, anchorId, cont));
    }

    /**
     * This builds the same RenewGuardCoroutine as buyGuard from two ints, so the two methods
     * differ only in what the caller passes: here a master uid and a month count, there a guard id
     * and a count.
     */
    public final void loadGuardPrice(int masterUid,int monthly){
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new RenewGuardCoroutine(this, masterUid, monthly).fetch(cont));
    }

    public final void loadGuardStarTypes(int uid,int pageNum,int pageSize){
        // The paging values go straight to the helper, so their numbering base and limits are left
        // to it.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchGuardRankListCoroutine(this, uid, pageNum, pageSize).fetch(cont));
    }

    public final void loadGuardStars(){
        // Takes no arguments, so the helper receives only this view model.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchGuardTypeInfoCoroutine(this).fetch(cont));
    }

    /**
     * One page of the guards the user holds, posted to guardStarList.
     */
    public final void loadGuardStar(int page, int pageSize){
        // The overload is chosen by argument count: two ints select this page fetch, and three
        // ints select the open request below.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchInGuardListCoroutine(this, page, pageSize).fetch(cont));
    }

    /** The dialog's Open: becomes a guard of the room (rid, months, type), posted to guardOpenResult. */
    public final void loadGuardStar(int guardType,int rid,int monthly){
        // The arguments reach OpenGuardCoroutine in the declared order: type, room id, months.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new OpenGuardCoroutine(this, guardType, rid, monthly).fetch(cont));
    }

    /**
     * Gift events from the room reach this view model but are ignored, and all six parameters go
     * unused.
     */
    @Override
    public void onGiftSent(LGiftInfo lGiftInfo, LRoomUserInfo lRoomUserInfo, LRoomUserInfo lRoomUserInfo2, int i, List<LRoomUserInfo> list, JSONObject jSONObject) {
    }

}
