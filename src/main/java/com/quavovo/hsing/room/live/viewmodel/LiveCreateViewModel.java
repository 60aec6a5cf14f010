/*
 * Exposes three LiveData streams of Resource results for starting a live: base info, the prepared
 * live and a pre-check flag. loadBaseInfo and createLive each launch a coroutine in viewModelScope
 * and return at once. Each coroutine object receives this view model together with the inputs.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveBaseInfo;
import com.quavovo.hsing.room.live.bean.PrepareLive;

import java.io.File;

import kotlinx.coroutines.BuildersKt;

public final class LiveCreateViewModel extends BaseViewModel {
    private MutableLiveData<Resource<LiveBaseInfo>> liveBaseInfo = new MutableLiveData<>();
    private MutableLiveData<Resource<PrepareLive>> prepareLive = new MutableLiveData<>();
    private MutableLiveData<Resource<Boolean>> preCheck = new MutableLiveData<>();

    public final MutableLiveData<Resource<LiveBaseInfo>> getLiveBaseInfo() {
        return this.liveBaseInfo;
    }

    public final MutableLiveData<Resource<PrepareLive>> getPrepareLive() {
        return this.prepareLive;
    }

    public final MutableLiveData<Resource<Boolean>> getPreCheck() {
        return this.preCheck;
    }

    public final void loadBaseInfo() {
        // Cancelled with the view model, since it runs in viewModelScope.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchLiveBaseInfoCoroutine(this).fetch(cont));
    }

    public final void createLive(String title, File coverFile) {
        // The arguments reach PrepareStartLiveCoroutine as cover, then title, which is the reverse
        // of this method's parameter order; keep the two orders matched if either signature
        // changes.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new PrepareStartLiveCoroutine(this, coverFile, title).prepare(scope, cont));
    }
}
