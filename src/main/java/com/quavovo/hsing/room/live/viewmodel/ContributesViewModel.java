/*
 * Holds two ranking LiveData streams and the loaders meant to fill them. loadWeekly and loadDaily
 * take the same five arguments and reject a null token. Each passes all its arguments unchanged,
 * together with this view model, to its own suspend function: getAudienceList for weekly and
 * contributeRankSuspend for daily. Both functions run in viewModelScope.
 */
package com.quavovo.hsing.room.live.viewmodel;

import com.quavovo.hsing.common.BaseViewModel;
import com.quavovo.hsing.common.data.Resource;
import com.quavovo.hsing.room.live.bean.LiveRoomContributesAudiences;

public final class ContributesViewModel extends BaseViewModel {
    private androidx.lifecycle.MutableLiveData<Resource<LiveRoomContributesAudiences>> weeklyData = new androidx.lifecycle.MutableLiveData<>();
    private androidx.lifecycle.MutableLiveData<Resource<LiveRoomContributesAudiences>> dailyData = new androidx.lifecycle.MutableLiveData<>();

    public final void loadWeekly(int first, int second, int third, String token, int last) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(token, "token");
        // Each call starts a new coroutine that is cancelled when the view model is cleared.
        // Overlapping calls do not cancel one another, so they run side by side.
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> AudienceListCoroutineKt.getAudienceList(this, first, second, third, token, last, cont));
    }

    public final void loadDaily(int first, int second, int third, String token, int last) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(token, "token");
        kotlinx.coroutines.BuildersKt.launch(androidx.lifecycle.ViewModelKt.getViewModelScope(this), kotlin.coroutines.EmptyCoroutineContext.INSTANCE, kotlinx.coroutines.CoroutineStart.DEFAULT, (scope, cont) -> ContributeRankSuspendKt.contributeRankSuspend(this, first, second, third, token, last, cont));
    }

    public final androidx.lifecycle.MutableLiveData<Resource<LiveRoomContributesAudiences>> getDailyData() {
        return this.dailyData;
    }

    public final androidx.lifecycle.MutableLiveData<Resource<LiveRoomContributesAudiences>> getWeeklyData() {
        return this.weeklyData;
    }
}
