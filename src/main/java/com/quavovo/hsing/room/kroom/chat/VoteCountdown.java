/*
 * Runs the countdown for a room vote described by a KRoomPlayInfo and reports it to listeners.
 * setPlayInfo and updateStatus store the info. A running vote is marked running and starts a
 * CountdownTickTimer for ttl seconds, or sends empty non-countdown text when ttl is zero or less.
 * When the timer ends or the vote is reported finished, listeners get onExpired at once and
 * onFinished three minutes later through a delayed post on handler. reset cancels the timer and
 * the delayed post and forgets the info without notifying anyone.
 */
package com.quavovo.hsing.room.kroom.chat;

import android.os.CountDownTimer;
import android.os.Handler;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.MsgItem;
import com.quavovo.hsing.room.kroom.bean.KRoomPlayInfo;

import java.util.HashSet;
import java.util.Set;

/**
 * 表决相关的倒计时管理。
 */
public class VoteCountdown {
    /**
     * Package-visible so CountdownTickTimer can clear it on finish. It stays true from the moment
     * a vote starts until the vote expires, finishes or is reset.
     */
    boolean running;
    private KRoomPlayInfo playInfo;
    private CountDownTimer timer;
    private Set<VoteCountdownListener> listeners = new HashSet<>();
    /**
     * Created with no looper argument, so it posts to the looper of the thread that built this
     * object. Only the three-minute finish notice uses it.
     */
    private Handler handler = new Handler();

    private void clearHandler() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Builds a chat item from the vote notice string, with the first two constructor arguments
     * null and the code 6, and adds it to the room chat service.
     */
    private void sendVoteNotice() {
        MsgItem msg = new MsgItem(null, null,
                HSingApplication.getResString(R.string.vote_notify_msg), 6);
        RoomModuleHub.getChatService().addMessage(msg);
    }

    private void notifyFinished() {
        for (VoteCountdownListener listener : listeners) {
            listener.onFinished();
        }
    }

    /**
     * Sends onExpired, not onFinished; onFinished only comes from scheduleExpiry's delayed post.
     */
    final void notifyEnded() {
        for (VoteCountdownListener listener : listeners) {
            listener.onExpired();
        }
    }

    private void startFromPlayInfo() {
        // A null info only reports not running and leaves the running flag unchanged.
        if (playInfo == null) {
            this.notifyRunningChanged(false);
        } else {
            this.running = true;
            this.notifyRunningChanged(true);
            if (playInfo.ttl > 0) {
                // ttl is in seconds; for example, ttl 90 starts a 90000 ms timer that ticks every
                // second.
                startTimer(playInfo.ttl * 1000);
            } else {
                this.notifyTimeText("", false);
            }
        }
    }

    final void scheduleExpiry() {
        // Clearing first keeps at most one pending finish notice, so repeated end events restart
        // the three-minute wait instead of stacking.
        this.clearHandler();
        VoteCountdown streamer = this;
        this.handler.postDelayed(() -> streamer.notifyFinished(), 180000L);
    }


    private void cancelTimer() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public void reset() {
        this.cancelTimer();
        this.clearHandler();
        this.playInfo = null;
        this.running = false;
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Unlike updateStatus, this starts the countdown whatever state the info reports, as long as
     * it is not null, and it sends no chat notice.
     */
    public void setPlayInfo(KRoomPlayInfo playInfo) {
        this.playInfo = playInfo;
        startFromPlayInfo();
    }

    private void notifyListenerState(VoteCountdownListener listener) {
        if (listener == null) {
            return;
        }
        // Brings a new listener up to date: it learns whether a vote is running and gets empty
        // text for a vote without a ttl. With a ttl, it waits for the next timer tick.
        if (playInfo == null) {
            listener.onRunningChanged(false);
        } else if (running) {
            listener.onRunningChanged(true);
            if (playInfo.ttl <= 0) {
                listener.onTimeText("", false);
            }
        } else {
            listener.onRunningChanged(false);
        }
    }

    public int getId() {
        return playInfo == null ? 0 : playInfo.id;
    }

    public void removeListener(VoteCountdownListener listener) {
        listeners.remove(listener);
    }

    public void updateStatus(KRoomPlayInfo playInfo) {
        this.playInfo = playInfo;
        // playInfo must not be null here. A running vote restarts the timer and posts the chat
        // notice. A finished vote stops the timer, sends onExpired now and onFinished three
        // minutes later. Any other state only stores the info.
        if (playInfo.isRunning()) {
            this.running = true;
            startFromPlayInfo();
            sendVoteNotice();
        } else if (playInfo.isFinish()) {
            this.running = false;
            this.cancelTimer();
            this.scheduleExpiry();
            this.notifyEnded();
        }
    }

    private void startTimer(int millis) {
        this.cancelTimer();
        // Also drops a pending finish notice from an earlier vote so it cannot fire during this
        // one.
        this.clearHandler();
        timer = new CountdownTickTimer(this, millis, 1000);
        timer.start();
    }

    /**
     * For example, 3725000 ms gives 3725 s, then 62 min 5 s, then 1 h 2 min, producing 01:02:05.
     * Under an hour the hour part is left out, so 59000 ms gives 00:59, and fractions of a second
     * are cut off.
     */
    String formatTime(long millis) {
        StringBuilder stringBuilder = new StringBuilder();
        long seconds = millis / 1000;
        long minute = 0;
        long hour = 0;
        if (seconds >= 60) {
            minute = seconds / 60;
            seconds = seconds % 60;
        }
        if (minute >= 60) {
            hour = minute / 60;
            minute = minute % 60;
        }
        if (hour > 0) {
            if (hour < 10) {
                stringBuilder.append("0");
            }
            stringBuilder.append(hour).append(":");
        }
        if (minute < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(minute).append(":");
        if (seconds < 10) {
            stringBuilder.append("0");
        }
        stringBuilder.append(seconds);
        return stringBuilder.toString();
    }

    private void notifyRunningChanged(boolean running) {
        for (VoteCountdownListener listener : listeners) {
            listener.onRunningChanged(running);
        }
    }

    final void notifyTimeText(String time, boolean countDown) {
        for (VoteCountdownListener listener : listeners) {
            listener.onTimeText(time, countDown);
        }
    }

    /**
     * The new listener is added and then immediately told the current state.
     */
    public void addListener(VoteCountdownListener listener) {
        listeners.add(listener);
        this.notifyListenerState(listener);
    }

    public interface VoteCountdownListener {
        void onExpired();
        void onTimeText(String timeText, boolean running);
        void onRunningChanged(boolean running);
        void onFinished();
    }
}
