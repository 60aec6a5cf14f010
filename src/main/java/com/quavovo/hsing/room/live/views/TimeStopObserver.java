package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.viewmodel.LiveRoomViewModel3;

/**
 * Only TIME_STOP removes the pending runnable from the main handler. Other states leave it
 * scheduled.
 */
final class TimeStopObserver implements Observer<LiveRoomViewModel3.TimerState> {
    final LiveTopView topView;

    @Override
    public final void onChanged(LiveRoomViewModel3.TimerState state) {
        if (state == LiveRoomViewModel3.TimerState.TIME_STOP) {
            this.topView.getMainHandler().removeCallbacks(this.topView.getHideRunnable());
        }

    }

    TimeStopObserver(LiveTopView view) {
        this.topView = view;
    }
}
