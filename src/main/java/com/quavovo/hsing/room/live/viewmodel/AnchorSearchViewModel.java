/*
 * Exposes a LiveData of anchor search results and starts searches for it. searchAnchors rejects a
 * null keyword, then launches searchAnchorSuspend in viewModelScope with this view model and the
 * keyword. The job ends with the view model, and each call starts its own job, so earlier searches
 * are not cancelled.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class AnchorSearchViewModel extends androidx.lifecycle.ViewModel {
    private androidx.lifecycle.MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> searchResults = new androidx.lifecycle.MutableLiveData<>();

    public final androidx.lifecycle.MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> getSearchResults() {
        return this.searchResults;
    }

    public final void searchAnchors(String keyword) {
        Intrinsics.checkNotNullParameter(keyword, "keyword");
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> SearchAnchorSuspendKt.searchAnchorSuspend(this, keyword, cont));
    }
}
