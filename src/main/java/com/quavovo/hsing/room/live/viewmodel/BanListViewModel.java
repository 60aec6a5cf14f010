/*
 * Holds the state behind a room's ban or block list: LiveData for the loaded users, plus loading
 * and error flags that both start as false, the room id and a paging offset. loadBlackList
 * launches a coroutine that runs BlackListCoroutine with the refresh flag, the list type and the
 * room. deleteBanLock is a suspending request that removes one user from the list for a room and
 * hands back the server's SuccessRes wrapped in a Resource.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.bean.SuccessRes;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.http.HttpRequest.HttpMethod;

import java.util.HashMap;
import java.util.List;

public final class BanListViewModel extends BaseViewModel {
    private final MutableLiveData<List<UserInfo>> userList = new MutableLiveData<>();
    private final MutableLiveData<Boolean> loadingState = new MutableLiveData<>(false);
    private final MutableLiveData<Boolean> errorState = new MutableLiveData<>(false);
    private int roomId;
    /**
     * Offset of the next page of the ban/block list; a refresh sets it back to 0.
     */
    private int start;

    public final int getStart() {
        return start;
    }

    public final void setStart(int start) {
        this.start = start;
    }

    public final void setRoomId(int roomId) {
        this.roomId = roomId;
    }

    public final MutableLiveData<List<UserInfo>> getUserList() {
        return this.userList;
    }

    public final MutableLiveData<Boolean> getLoadingState() {
        return this.loadingState;
    }

    public final MutableLiveData<Boolean> getErrorState() {
        return this.errorState;
    }

    public final int getRoomId() {
        return this.roomId;
    }

    /**
     * Loads a page of the room's ban or block list (type); refresh starts again from the first
     * page. Takes the room as rid instead of reading the stored roomId.
     */
    public final void loadBlackList(int rid, int type, boolean refresh) {
        // The coroutine runs in viewModelScope, so it is cancelled when this ViewModel is cleared.
        // BlackListCoroutine receives this ViewModel, then refresh, type and rid in that order.
        kotlinx.coroutines.BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new BlackListCoroutine(this, refresh, type, rid).invoke(cont));
    }

    /**
     * Seen from Java this is a Kotlin suspend function: the caller supplies the Continuation and
     * gets back either the result or a suspension marker. It does not read the stored roomId; rid
     * is sent as given.
     */
    public final Object deleteBanLock(int rid, int toUid, kotlin.coroutines.Continuation<? super Resource<SuccessRes>> continuation) {
        // Raw map, because it mixes a String action with Integer ids, all sent as GET query
        // parameters.
        HashMap params = new HashMap<>();
        params.put("action", "Live.deleteBanLockList");
        params.put("rid", Integer.valueOf(rid));
        params.put("toUid", Integer.valueOf(toUid));
        BaseViewModel.Companion companion = BaseViewModel.Companion;
        String baseUrl = Constants.BASE_URL;
        return companion.requestResponse(baseUrl, HttpMethod.GET, params, SuccessRes.class, false, 86400, continuation);
    }
}
