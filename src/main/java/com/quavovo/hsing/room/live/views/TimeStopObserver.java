/*
 * Cancels any pending hide runnable on the top view's main handler when the timer state becomes
 * TIME_STOP; other states, including null, change nothing.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.viewmodel.LiveTopViewModel;

final class TimeStopObserver implements Observer<LiveTopViewModel.TimerState> {
    final LiveTopView topView;

    @Override
    public final void onChanged(LiveTopViewModel.TimerState state) {
        if (state == LiveTopViewModel.TimerState.TIME_STOP) {
            // removeCallbacks drops every pending post of that runnable, not just the next one.
            this.topView.getMainHandler().removeCallbacks(this.topView.getHideRunnable());
        }

    }

    TimeStopObserver(LiveTopView view) {
        this.topView = view;
    }
}
