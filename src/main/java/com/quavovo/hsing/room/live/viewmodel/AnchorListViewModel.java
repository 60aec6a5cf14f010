/*
 * Exposes a LiveData of anchor list results and fills it by launching a suspend loader.
 * loadAnchors starts getRecommendList in viewModelScope, so the job is cancelled when the view
 * model is cleared. Repeated calls start separate jobs without cancelling earlier ones.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import java.util.List;

public final class AnchorListViewModel extends androidx.lifecycle.ViewModel {
    private androidx.lifecycle.MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> anchors = new androidx.lifecycle.MutableLiveData<>();

    public final androidx.lifecycle.MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> getAnchors() {
        return this.anchors;
    }

    public final void loadAnchors() {
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> RecommendListCoroutineKt.getRecommendList(this, cont));
    }
}
