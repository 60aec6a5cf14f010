package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.A;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveBaseInfo;
import com.quavovo.hsing.room.live.bean.PrepareLive;

import java.io.File;

import kotlinx.coroutines.BuildersKt;

/**
 * Each request's state is exposed as a Resource in its own holder, so observers can follow base
 * info, preparation and pre-check separately.
 */
public final class LiveCreateViewModel extends BaseViewModel {
    private A<Resource<LiveBaseInfo>> liveBaseInfo = new A<>();
    private A<Resource<PrepareLive>> prepareLive = new A<>();
    private A<Resource<Boolean>> preCheck = new A<>();

    public final A<Resource<LiveBaseInfo>> getLiveBaseInfo() {
        return this.liveBaseInfo;
    }

    public final A<Resource<PrepareLive>> getPrepareLive() {
        return this.prepareLive;
    }

    public final A<Resource<Boolean>> getPreCheck() {
        return this.preCheck;
    }

    public final void loadBaseInfo() {
        BuildersKt.a(ViewModelKt.getViewModelScope(this), null, null, new FetchLiveBaseInfoCoroutine(this, null), 3, null);
    }

    /**
     * Returns at once. PrepareStartLiveCoroutine gets the title and cover file and runs in the
     * view model scope, stopping if the view model is cleared.
     */
    public final void createLive(String title, File coverFile) {
        BuildersKt.a(ViewModelKt.getViewModelScope(this), null, null,
            new PrepareStartLiveCoroutine(this, coverFile, title, null), 3, null);
    }
}
