/*
 * Holds two LiveData holders, one for anchor lists and one for per-id boolean results, and starts
 * their loads as coroutines in viewModelScope, which cancels them when the view model is cleared.
 * Each coroutine body is a helper that receives this view model.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelKt;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import java.util.HashMap;
import java.util.List;

import kotlinx.coroutines.BuildersKt;

public final class AnchorViewModel extends ViewModel {
    /**
     * The getters return these instances themselves, not copies, so every caller observes and can
     * set the same object.
     */
    private MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> anchors = new MutableLiveData<>();
    private MutableLiveData<HashMap<Integer, Resource<Boolean>>> rankings = new MutableLiveData<>();

    public AnchorViewModel() {

    }

    public final void loadAnchors(int roomId, int anchorId, int status) {
        // The helper takes anchorId, status and roomId in that order, not in this method's
        // parameter order, so loadAnchors(1, 2, 3) calls it with 2, 3, 1.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> SetTipsConfCoroutineKt.setTipsConf(this, anchorId, status, roomId, cont));
    }

    public final void loadRankings() {
        // No arguments are passed; FocusAnchorsLoader gets only this view model.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FocusAnchorsLoader(this).load(cont));
    }

    public final MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> getAnchors() {
        return anchors;
    }

    public final MutableLiveData<HashMap<Integer, Resource<Boolean>>> getRankings() {
        return rankings;
    }

}
