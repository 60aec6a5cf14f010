/*
 * Tracks the room treasure box countdown in whole seconds and reports it to listeners as time text
 * and state changes. startCountdown, reached directly or through updateTreasureBox, cancels
 * pending messages, stores the total and remaining seconds and runs tick. tick reports finished
 * when there is no box, expired when no time remains, or otherwise the formatted time followed by
 * a one-second delayed message on tickHandler. reset clears both values and pending messages
 * without notifying listeners, and a listener added later has the finished or expired state
 * replayed to it at once.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.annotation.SuppressLint;
import android.os.Handler;

import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * 宝箱
 */
public class TreasureBoxCountdown {
    @SuppressLint("HandlerLeak")
    private Handler tickHandler = new SeatStateHandler(this);
    /**
     * Zero or less means no box. tick, getRemaining and addListener check this before
     * remainingTime.
     */
    private int totalTime;
    int remainingTime;
    private Set<TreasureBoxListener> listeners = new HashSet<>();

    final void tick() {
        if (totalTime <= 0) {
            notifyFinished();
            return;
        }
        if (remainingTime > 0) {
            // The remaining seconds are split into a minute part and a second part, which are
            // joined with a colon for listeners.
            String[] times = TimeFormatUtils.splitMinutesSeconds(remainingTime);
            String timeText = String.format("%s:%s", times[0], times[1]);
            notifyTimeText(timeText);
            if (tickHandler != null) {
                // Each tick with time left queues one message a second later on the handler built
                // with this object. reset and startCountdown remove any message still queued.
                tickHandler.sendEmptyMessageDelayed(0, 1000);
            }
        } else {
            notifyExpired();
        }
    }
    private void notifyFinished() {
        for (TreasureBoxListener listener : listeners) {
            listener.onFinished();
        }
    }
    private void notifyExpired() {
        for (TreasureBoxListener listener : listeners) {
            listener.onExpired();
        }
    }

    public void reset() {
        tickHandler.removeCallbacksAndMessages(null);
        totalTime = 0;
        remainingTime = 0;
    }

    /**
     * Returns a new two-element array, total first and remaining second.
     */
    public int[] getTimes() {
        return new int[]{totalTime, remainingTime};
    }


    /**
     * null means no box, the Integer 0 means the countdown has expired, and a positive Integer is
     * the seconds left.
     */
    public Object getRemaining() {
        if (totalTime <= 0) {
            return null;
        } else if (remainingTime <= 0) {
            return 0;
        } else {
            return remainingTime;
        }
    }

    /**
     * The room's treasure box state: a box count of 0 clears the countdown, otherwise the box
     * counts down from the given seconds.
     */
    public void updateTreasureBox(int boxCount, int countdown) {
        if (boxCount <= 0) {
            reset();
        } else {
            // The total is kept at least 1 so a box always counts as present. With countdown 0
            // this gives total 1 and remaining 0, which reports running true and then expired.
            // With countdown 90 it gives total 90 and remaining 90, which reports running false
            // and starts showing time.
            startCountdown(Math.max(countdown, 1), countdown);
        }
    }

    public void startCountdown(int totalTime, int remainingTime) {
        LogUtil.info("KRoomTreasureBoxModule", "startCountdown : " + totalTime + " " + remainingTime);
        tickHandler.removeCallbacksAndMessages(null);
        this.totalTime = totalTime;
        this.remainingTime = remainingTime;
        // Sends true only when a box exists and its time is already used up; any positive
        // remaining time sends false.
        notifyRunningChanged(totalTime > 0 && remainingTime <= 0);
        tick();
    }

    public void removeListener(TreasureBoxListener listener) {
        listeners.remove(listener);
    }

    private void notifyRunningChanged(boolean running) {
        for (TreasureBoxListener listener : listeners) {
            listener.onRunningChanged(running);
        }
    }
    private void notifyTimeText(String text) {
        for (TreasureBoxListener listener : listeners) {
            listener.onTimeText(text);
        }
    }


    /**
     * Replays only the finished or expired state to a new listener. During an active countdown the
     * listener hears nothing until the next tick sends time text.
     */
    public void addListener(TreasureBoxListener listener) {
        listeners.add(listener);
        if (totalTime <= 0) {
            if(listener != null){
                listener.onFinished();
            }
        } else if (remainingTime <= 0) {
            if(listener != null){
                listener.onExpired();
            }
        }
    }

    public interface TreasureBoxListener {
        void onExpired();
        void onTimeText(String timeText);
        void onRunningChanged(boolean running);
        void onFinished();
    }
}
