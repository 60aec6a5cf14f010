package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.A;
import androidx.lifecycle.L;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveBaseInfo;
import com.quavovo.hsing.room.live.bean.LiveCoverInfo;

import java.io.File;

import kotlinx.coroutines.e_2;

/**
 * Cover, base info and flag are each wrapped in Resource; each of the three fetch/load methods
 * builds one task object holding this view model and passes it to e_2.a.
 */
public final class LiveInfoViewModel extends BaseViewModel {
    private A<Resource<LiveCoverInfo>> coverInfo = new A<>();
    private A<Resource<LiveBaseInfo>> baseInfo = new A<>();
    private A<Resource<Boolean>> flag = new A<>();
    
    public LiveInfoViewModel() {
    }
    
    public final A<Resource<Boolean>> getFlag() {
        return this.flag;
    }
    
    public final void fetchBaseInfo() {
        e_2.a(L.a(this), null, null, new GetLiveBaseInfo(this, null), 3, null);
    }
    
    public final void fetchCover() {
        e_2.a(L.a(this), null, null, new GetLiveCoverInfo(this, null), 3, null);
    }
    
    /**
     * file goes to UpdateCover as is; no null or existence check happens here.
     */
    public final void loadCover(File file) {
        e_2.a(L.a(this), null, null, new UpdateCover(this, file, null), 3, null);
    }
    
    public final A<Resource<LiveBaseInfo>> getBaseInfo() {
        return this.baseInfo;
    }
    
    public final A<Resource<LiveCoverInfo>> getCoverInfo() {
        return this.coverInfo;
    }
}
