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
    private MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> anchors = new MutableLiveData<>();
    private MutableLiveData<HashMap<Integer, Resource<Boolean>>> rankings = new MutableLiveData<>();

    public AnchorViewModel() {

    }

    public final void loadAnchors(int roomId, int anchorId, int status) {
        // SetTipsConfCoroutine receives anchorId and status before roomId, unlike this method's
        // order. Since all are ints, a mismatch compiles silently.
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, new com.quavovo.hsing.room.live.viewmodel.SetTipsConfCoroutine(this, anchorId, status, roomId, null), 3, null);
    }

    public final void loadRankings() {
        BuildersKt.launch$default(ViewModelKt.getViewModelScope(this), null, null, new com.quavovo.hsing.room.live.viewmodel.FocusAnchorsLoader(this, null), 3, null);
    }

    public final MutableLiveData<Resource<List<LiveRoomAnchorInfo>>> getAnchors() {
        return anchors;
    }

    public final MutableLiveData<HashMap<Integer, Resource<Boolean>>> getRankings() {
        return rankings;
    }

}
