/*
 * Tracks how many room invites the current user has left and how long they must wait before
 * sending another. It gates invite actions on that state and posts popup or dialog events to a
 * shared LiveEventViewModel. The counts and cooldown arrive in two ways: onUserListReceived reads
 * them from the user's own room info, and onRawEvent reads them from an invite reply. Each arrival
 * restarts an RxJava one-second timer through startCountdown. The timer is disposed when a new
 * countdown starts and when the ViewModel is cleared.
 */
package com.quavovo.hsing.room.live.viewmodel;

import JNI.pack.LiveRoomJNI;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.LGiftInfo;
import com.quavovo.hsing.model.LMicItem;
import com.quavovo.hsing.model.LRoomUserInfo;
import com.quavovo.hsing.room.live.base.LiveDialogHelper;
import com.quavovo.hsing.room.live.base.RoomListener;
import com.quavovo.hsing.room.live.base.RxSchedulers;
import com.quavovo.hsing.room.live.bean.LiveRoomRedPacket;
import com.quavovo.hsing.room.live.join.LiveRoomService;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

public final class InviteViewModel extends ViewModel implements RoomListener {
    /**
     * Handle of the running cooldown timer; startCountdown disposes it before replacing it, so
     * only one timer runs at a time.
     */
    private io.reactivex.rxjava3.disposables.Disposable disposable;
    private int inviteCount;
    private int inviteRemaining;
    private long originCountdown;
    private final LiveEventViewModel viewModel;

    public InviteViewModel() {
        // ViewModelProvider returns the same LiveEventViewModel for the same store owner, so
        // events posted here reach every other user of the room service's store owner.
        ViewModel model = new ViewModelProvider(LiveRoomService.Companion.getInstance().getStoreOwner())
                .get(LiveEventViewModel.class);
        viewModel = (LiveEventViewModel) model;
    }

    @Override // com.quavovo.hsing.room.live.base.RoomListener
    public void onGiftSent(LGiftInfo gift, LRoomUserInfo sender, LRoomUserInfo receiver, int count, List<LRoomUserInfo> list, JSONObject json) {
    }

    @Override // com.quavovo.hsing.room.live.base.RoomListener
    public void onRawEvent(JSONObject json) {
        if (json != null) {
            // optInt and optLong return 0 for missing keys, so a reply without "code" is handled
            // as code 0 and resets the counts to zero.
            int code = json.optInt("code");
            int total = json.optInt("invite_total");
            int remaining = json.optInt("invite_cnt");
            long countdown = json.optLong("invite_countdown");
            // Code 0 stores the new counts and restarts the cooldown. Code 1 shows the limit tip.
            // Code 2 shows the wait tip in whole minutes. Any other code is only logged.
            if (code == 0) {
                this.inviteCount = total;
                this.inviteRemaining = remaining;
                startCountdown(countdown);
                viewModel.postEvent(LiveDialogHelper.DialogConstants.getShowPopupKey(), HSingApplication.getResString(R.string.invite_success));
            } else if (code != 1) {
                if (code == 2) {
                    viewModel.postEvent(LiveDialogHelper.DialogConstants.getShowPopupKey(),
                            StringUtils.format2(HSingApplication.getResString(R.string.live_invite_next_timestamp_tip),
                                    new Object[]{Integer.valueOf((int) Math.ceil(this.originCountdown / 60.0d))}));
                }
            } else {
                viewModel.postEvent(LiveDialogHelper.DialogConstants.getShowPopupKey(),
                        StringUtils.format2(HSingApplication.getResString(R.string.live_invite_limit_tip),
                                new Object[]{Integer.valueOf(this.inviteCount)}));
            }
            LogUtil.d("LiveInviteViewModel", "onInviteJoin " + code + " -> " + total + " " + remaining + " " + countdown);
        }
    }

    public final boolean showInviteDialog() {
        if (!canInvite()) {
            return false;
        }
        // Returns true only after canInvite passes; on failure canInvite has already posted the
        // reason, so callers need not show one.
        viewModel.postEvent(LiveDialogHelper.DialogConstants.getShowGuardStarEditKey());
        return true;
    }

    public final void showInviteTip(String content) {
        if (!canInvite()) {
            return;
        }
        viewModel.postEvent(LiveDialogHelper.DialogConstants.getShowGiftRecordKey(), content);
    }

    @Override // com.quavovo.hsing.room.live.base.RoomListener
    public void onUserListReceived(int code, JSONObject json, List<LRoomUserInfo> list) {
        HSingApplication application = HSingApplication.getContext();
        LRoomUserInfo selfInfo = LiveRoomJNI.getUserInfo(application.getUid());
        if (selfInfo != null) {
            String inviteTotal = selfInfo.propers.invite_total;
            // Integer.parseInt throws NumberFormatException on a non-numeric value, and this
            // method does not catch it.
            int total = inviteTotal != null ? Integer.parseInt(inviteTotal) : 0;
            String inviteCnt = selfInfo.propers.invite_cnt;
            int remaining = inviteCnt != null ? Integer.parseInt(inviteCnt) : 0;
            String inviteCountdown = selfInfo.propers.invite_countdown;
            long countdown = inviteCountdown != null ? Long.parseLong(inviteCountdown) : 0L;
            this.inviteCount = total;
            this.inviteRemaining = remaining;
            // Restarts the cooldown from the server value even if a timer is already running.
            startCountdown(countdown);
            LogUtil.d("LiveInviteViewModel", "onJoinSuccess " + total + " " + remaining + " " + countdown);
        }
    }

    public final boolean tryInviteJoin(String msg) {
        // Short-circuit order means the native inviteJoin call is made only when invites remain
        // and no cooldown is pending. Unlike canInvite, no tip is shown. inviteRemaining is not
        // decremented here; it changes only when onRawEvent or onUserListReceived stores new
        // counts.
        return this.inviteRemaining > 0 && this.originCountdown <= 0L && LiveRoomJNI.inviteJoin(0, msg);
    }

    // Shows the matching tip and returns false while no invites are left or the cooldown is running.
    private final boolean canInvite() {
        if (this.inviteRemaining <= 0) {
            viewModel.postEvent(LiveDialogHelper.DialogConstants.getShowPopupKey(),
                    StringUtils.format2(HSingApplication.getResString(R.string.live_invite_limit_tip),
                            new Object[]{Integer.valueOf(this.inviteCount)}));
            return false;
        }
        // Rounding up keeps any remaining second blocking: 1 second gives 1 minute, while 0 or a
        // negative value gives 0 and allows the invite.
        int minutes = (int) Math.ceil(this.originCountdown / 60.0d);
        if (minutes > 0) {
            viewModel.postEvent(LiveDialogHelper.DialogConstants.getShowPopupKey(),
                    StringUtils.format2(HSingApplication.getResString(R.string.live_invite_next_timestamp_tip),
                            new Object[]{Integer.valueOf(minutes)}));
            return false;
        }
        return true;
    }

    private final void startCountdown(long countdown) {
        // Disposes the previous timer first, so an older countdown cannot keep emitting after a
        // newer one has started.
        io.reactivex.rxjava3.disposables.Disposable disposable = this.disposable;
        if (disposable != null && !disposable.isDisposed()) {
            io.reactivex.rxjava3.disposables.Disposable disposable2 = this.disposable;
            if (disposable2 != null) {
                disposable2.dispose();
            }
        }
        // With countdown <= 0 no timer starts, and originCountdown is reset to 0 by this
        // method.
        if (countdown <= 0L) {
            updateOriginCountdown(this, 0L);
        }
        if (countdown > 0L) {
            // Ticks once per second for the length of the invite cooldown.
            this.disposable = io.reactivex.rxjava3.core.Observable.intervalRange(1L, countdown, 0L, 1L, TimeUnit.SECONDS).observeOn(RxSchedulers.Companion.main())
                    .map(new RemainingTimeMapper<Long, Long>(countdown)).subscribe(new LongTickConsumer(this));
        }
    }

    // Sets the remaining invite cooldown.
    public static final void updateOriginCountdown(InviteViewModel viewModel, long originCountdown) {
        // Static so that code outside the instance can write the cooldown. Negative values are
        // treated like 0 by canInvite and tryInviteJoin.
        viewModel.originCountdown = originCountdown;
    }

    @Override
    protected void onCleared() {
        // Stops the cooldown timer when the ViewModel is cleared, so no ticks run after the room
        // screen is gone.
        io.reactivex.rxjava3.disposables.Disposable disposable = this.disposable;
        if (disposable != null && !disposable.isDisposed()) {
            io.reactivex.rxjava3.disposables.Disposable disposable2 = this.disposable;
            if (disposable2 != null) {
                disposable2.dispose();
            }
        }
    }
}
