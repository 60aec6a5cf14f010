/*
 * Keeps the latest stage-assist info in a LiveData and refreshes it by launching a fetch coroutine
 * in the view model scope. Field-control changes go out through the shared BaseViewModel request
 * helper as a suspend call that yields a Resource wrapping SuccessRes.
 */
package com.quavovo.hsing.room.live.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelKt;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.StageAssistInfo;
import com.quavovo.hsing.room.live.bean.SuccessRes;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.http.HttpRequest;

import java.util.HashMap;

import kotlin.coroutines.Continuation;
import kotlinx.coroutines.BuildersKt;

public final class FieldControlViewModel extends BaseViewModel {
    private final MutableLiveData<StageAssistInfo> stageAssistInfo = new MutableLiveData<>();

    public final MutableLiveData<StageAssistInfo> getStageAssistInfo() {
        return stageAssistInfo;
    }

    public final void refreshStageAssist() {
        // The launch is bound to viewModelScope, so the fetch is cancelled when this view model is
        // cleared; the method itself returns at once.
        BuildersKt.launch(ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> new FetchStageAssistInfoCoroutine(this).fetch(cont));
    }

    public final Object changeFieldControl(HashMap<String, Object> params, Continuation<? super Resource<SuccessRes>> continuation) {
        // This writes into the caller's map and replaces any action key already there, so that map
        // carries the action name to the GET request.
        params.put("action", "Live.changeFieldControlInfo");
        BaseViewModel.Companion companion = BaseViewModel.Companion;
        String url = Constants.BASE_URL;
        return companion.requestResponse(url, HttpRequest.HttpMethod.GET, params,
            SuccessRes.class, false, 86400, continuation);
    }
}
