/*
 * Holds observable state for a live room's cover info, base info and a boolean flag, each wrapped
 * in Resource. The three action methods each launch a coroutine in the view model's scope, which
 * is cancelled when the view model is cleared, and pass this view model to an outside suspend
 * helper. The getters hand out the mutable holders themselves.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveBaseInfo;
import com.quavovo.hsing.room.live.bean.LiveCoverInfo;

import java.io.File;

import kotlinx.coroutines.BuildersKt;

public final class LiveInfoViewModel extends BaseViewModel {
    private MutableLiveData<Resource<LiveCoverInfo>> coverInfo = new MutableLiveData<>();
    private MutableLiveData<Resource<LiveBaseInfo>> baseInfo = new MutableLiveData<>();
    /**
     * Nothing in this class writes this holder; its value can only come from code that obtains it
     * through getFlag.
     */
    private MutableLiveData<Resource<Boolean>> flag = new MutableLiveData<>();
    
    public LiveInfoViewModel() {
    }
    
    public final MutableLiveData<Resource<Boolean>> getFlag() {
        return this.flag;
    }
    
    public final void fetchBaseInfo() {
        // Each call launches a separate coroutine with no job kept, so repeated calls run side by
        // side instead of replacing an earlier request.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetLiveBaseInfoKt.getLiveBaseInfo(this, cont));
    }
    
    public final void fetchCover() {
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> GetLiveCoverInfoKt.getLiveCoverInfo(this, cont));
    }
    
    public final void loadCover(File file) {
        // The file is captured by the lambda and passed on unchanged to the update helper.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> UpdateCoverKt.updateCover(this, file, cont));
    }
    
    public final MutableLiveData<Resource<LiveBaseInfo>> getBaseInfo() {
        return this.baseInfo;
    }
    
    public final MutableLiveData<Resource<LiveCoverInfo>> getCoverInfo() {
        return this.coverInfo;
    }
}
