package com.quavovo.hsing.room.live.views;

import android.os.SystemClock;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.viewmodel.InviteViewModel;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.TimeZone;

/**
 * Per-second live clock that reschedules itself on the main handler.
 */
public final class LiveTimerTask implements Runnable {
    final LiveTopView topView;

    @Override
    public void run() {
        long uptimeMillis = SystemClock.uptimeMillis();
        // next tick lands on the next full second
        long nextTick = uptimeMillis + (1000L - uptimeMillis % 1000L);
        // With no start time, the clock begins at minus the raw offset, e.g. −28,800,000 ms in
        // UTC+8.
        if (LiveTopView.getLiveStartTime(this.topView) == 0L) {
            LiveTopView view = this.topView;
            long startTime = LiveTopView.getLiveStartTime(view);
            TimeZone zone = TimeZone.getDefault();
            LiveTopView.setLiveStartTime(view, startTime - (long) zone.getRawOffset());
        }

        LiveTopView view = this.topView;
        LiveTopView.setLiveStartTime(view, LiveTopView.getLiveStartTime(view) + 1000L);
        // Runs forever once posted. Stopping needs removeCallbacks with this instance.
        LiveTopView.getMainHandler(this.topView).postAtTime(this, nextTick);
        TextView timeView = LiveTopView.getLiveTimeView(this.topView);
        if (timeView != null) {
            timeView.setText(TimeFormatUtils.formatHms(LiveTopView.getLiveStartTime(this.topView)));
        }

        // These are exact matches, so a tip fires only if the counter, stepping by 1000 ms, lands
        // exactly on the value.
        if (LiveTopView.getLiveStartTime(this.topView) == LiveTopView.getFiveMinutesOffset(this.topView)) {
            InviteViewModel inviteViewModel = LiveTopView.getInviteViewModel(this.topView);
            String invitedText = HSingApplication.b(R.string.guide_invite_min_5);
            inviteViewModel.showInviteTip(invitedText);
        } else if (LiveTopView.getLiveStartTime(this.topView) == LiveTopView.getTwoHoursOffset(this.topView)) {
            InviteViewModel inviteViewModel2 = LiveTopView.getInviteViewModel(this.topView);
            String invitedText = HSingApplication.b(R.string.guide_invite_min_120);
            inviteViewModel2.showInviteTip(invitedText);
        }

    }

    LiveTimerTask(LiveTopView view) {
        this.topView = view;
    }
}
