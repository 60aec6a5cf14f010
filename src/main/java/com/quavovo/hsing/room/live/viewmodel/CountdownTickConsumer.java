/*
 * Turns each countdown tick into a state update on LiveAwardViewModel, reporting the current box
 * count and the seconds left.
 */
package com.quavovo.hsing.room.live.viewmodel;

import io.reactivex.rxjava3.functions.Consumer;

final class CountdownTickConsumer implements Consumer<Long> {

    final LiveAwardViewModel viewModel;
    final long durationSeconds;

    CountdownTickConsumer(LiveAwardViewModel viewModel, long durationSeconds){
        this.viewModel = viewModel;
        this.durationSeconds = durationSeconds;
    }

    @Override
    public final void accept(Long aLong) {
        // Ticks run from 1 to durationSeconds, so from 60 the first tick reports 59 and the last
        // reports 0.
        LiveAwardViewModel.updateCountdown(viewModel, LiveAwardViewModel.getBoxCount(viewModel), durationSeconds - aLong);
    }
}
