/*
 * Resets the top view's start-time counter from an emitted second count when LiveRoomJNI.c()
 * returns true and the value is non-null. The hide runnable is cancelled before the reset and
 * posted again after it.
 */
package com.quavovo.hsing.room.live.views;

import java.util.TimeZone;

import androidx.lifecycle.Observer;

import JNI.pack.LiveRoomJNI;

final class TimeOffsetObserver implements Observer<Long> {
    final LiveTopView topView;

    @Override
    public final void onChanged(Long seconds) {
        if (LiveRoomJNI.c() && seconds != null) {
            // Removing the runnable before posting it again leaves only one pending copy on the
            // handler.
            this.topView.getMainHandler().removeCallbacks(this.topView.getHideRunnable());
            // For example, 90 seconds becomes 90,000 ms, and in UTC+1 the next step makes it
            // 90,000 - 3,600,000.
            this.topView.setLiveStartTime(seconds * 1000L);
            LiveTopView view = this.topView;
            long startTime = view.getLiveStartTime();
            TimeZone zone = TimeZone.getDefault();
            view.setLiveStartTime(startTime - (long) zone.getRawOffset());
            this.topView.getMainHandler().post(this.topView.getHideRunnable());
        }

    }

    TimeOffsetObserver(LiveTopView view) {
        this.topView = view;
    }
}
