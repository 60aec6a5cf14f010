/*
 * Self-rescheduling one-second tick for the live duration shown in the top bar. Each run adds 1000
 * ms to the view's start-time counter and reposts itself on the main handler at the next whole
 * second of uptime. It then shows the counter as hours, minutes and seconds, and posts an invite
 * tip when the counter equals the five-minute or two-hour offset.
 */
package com.quavovo.hsing.room.live.views;

import android.os.SystemClock;
import android.widget.TextView;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.room.live.viewmodel.InviteViewModel;
import com.quavovo.hsing.utils.TimeFormatUtils;

import java.util.TimeZone;

public final class LiveTimerTask implements Runnable {
    final LiveTopView topView;

    @Override
    public void run() {
        // For example, an uptime of 12345 gives 12345 + 655 = 13000. An uptime already on a whole
        // second, such as 13000, schedules 14000 rather than running at once.
        long uptimeMillis = SystemClock.uptimeMillis();
        // next tick lands on the next full second
        long nextTick = uptimeMillis + (1000L - uptimeMillis % 1000L);
        // A zero counter is first shifted by the device's raw zone offset, the same shift
        // TimeOffsetObserver applies. In UTC+8 that gives 0 - 28,800,000 ms.
        if (this.topView.getLiveStartTime() == 0L) {
            LiveTopView view = this.topView;
            long startTime = view.getLiveStartTime();
            TimeZone zone = TimeZone.getDefault();
            view.setLiveStartTime(startTime - (long) zone.getRawOffset());
        }

        LiveTopView view = this.topView;
        view.setLiveStartTime(view.getLiveStartTime() + 1000L);
        // The task reposts itself before the label update and the tip checks, so the chain
        // continues even if those steps do nothing.
        this.topView.getMainHandler().postAtTime(this, nextTick);
        TextView timeView = this.topView.getLiveTimeView();
        if (timeView != null) {
            timeView.setText(TimeFormatUtils.formatHms(this.topView.getLiveStartTime()));
        }

        // The test is exact equality, so a tip fires only when the counter, stepping by 1000 ms,
        // lands exactly on the offset.
        if (this.topView.getLiveStartTime() == this.topView.getFiveMinutesOffset()) {
            InviteViewModel inviteViewModel = this.topView.getMLiveInviteViewModel();
            String invitedText = HSingApplication.getResString(R.string.guide_invite_min_5);
            inviteViewModel.showInviteTip(invitedText);
        } else if (this.topView.getLiveStartTime() == this.topView.getTwoHoursOffset()) {
            InviteViewModel inviteViewModel2 = this.topView.getMLiveInviteViewModel();
            String invitedText = HSingApplication.getResString(R.string.guide_invite_min_120);
            inviteViewModel2.showInviteTip(invitedText);
        }

    }

    LiveTimerTask(LiveTopView view) {
        this.topView = view;
    }
}
