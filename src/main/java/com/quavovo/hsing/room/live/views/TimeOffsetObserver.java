package com.quavovo.hsing.room.live.views;

import java.util.TimeZone;

import androidx.lifecycle.Observer;

import JNI.pack.LiveRoomJNI;

final class TimeOffsetObserver implements Observer<Long> {
    final LiveTopView topView;

    @Override
    public final void onChanged(Long seconds) {
        // Skipped when LiveRoomJNI.c() is false or no value arrived.
        if (LiveRoomJNI.c() && seconds != null) {
            // Removing before posting keeps one pending instance of the runnable.
            LiveTopView.getMainHandler(this.topView).removeCallbacks(LiveTopView.getHideRunnable(this.topView));
            LiveTopView.setLiveStartTime(this.topView, seconds * 1000L);
            LiveTopView view = this.topView;
            long startTime = LiveTopView.getLiveStartTime(view);
            TimeZone zone = TimeZone.getDefault();
            // For example, 60 s in UTC+8 stores 60,000 − 28,800,000 ms.
            LiveTopView.setLiveStartTime(view, startTime - (long) zone.getRawOffset());
            LiveTopView.getMainHandler(this.topView).post(LiveTopView.getHideRunnable(this.topView));
        }

    }

    TimeOffsetObserver(LiveTopView view) {
        this.topView = view;
    }
}
