/*
 * Decides how a request to open a live room is carried out, then launches LiveRoomWrapperActivity.
 * joinRoom and joinRoomById work out the anchor uid and pass to joinRoomInternal. That method
 * refuses when an anchor in their own room targets someone else. It asks through a dialog before
 * switching away from a joined live room, and it asks through another dialog when a KRoom is held
 * with a positive mic status. Otherwise it launches directly. Each dialog's OK handler leaves the
 * old room and calls joinFromCompanion to finish the launch. The joiner keeps no state of its own
 * and reads room status from the LiveRoomService singleton.
 */
package com.quavovo.hsing.room.live.join;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.LRoomInfo;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.room.live.LiveRoomWrapperActivity;
import com.quavovo.hsing.ui.util.PermissionRequestKt;
import com.quavovo.hsing.utils.ActivityLauncher;
import com.quavovo.hsing.utils.KRoomHandler;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StringUtils;
import com.quavovo.hsing.utils.UserInfoManager;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.TipDialog;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class LiveRoomJoiner {
    public static final LiveRoomJoinerCompanion Companion = new LiveRoomJoinerCompanion(null);
    /**
     * Built on first access by JoinRoomFactory, under synchronization.
     */
    private static final Lazy instanceLazy = LazyKt.lazy(LazyThreadSafetyMode.SYNCHRONIZED, JoinRoomFactory.INSTANCE);

    private LiveRoomJoiner() {
    }

    /**
     * The factory uses this constructor because the no-argument one is private; the marker is
     * ignored.
     */
    public LiveRoomJoiner(DefaultConstructorMarker marker) {
        this();
    }

    public static final class LiveRoomJoinerCompanion {
        private LiveRoomJoinerCompanion() {
        }

        public LiveRoomJoinerCompanion(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Both companion getters and both static getters return this one lazily built instance.
         */
        public final LiveRoomJoiner getInstance() {
            return (LiveRoomJoiner) instanceLazy.getValue();
        }

        public final LiveRoomJoiner getLazyInstance() {
            return getInstance();
        }
    }

    public static final LiveRoomJoiner getLazyInstance() {
        return Companion.getInstance();
    }

    public static final LiveRoomJoiner getInstance() {
        return Companion.getInstance();
    }

    public final void leaveRoom() {
        LiveRoomService service = LiveRoomService.Companion.getInstance();
        service.leaveRoom();
    }

    public final LRoomInfo getCurrentRoom() {
        LiveRoomService service = LiveRoomService.Companion.getInstance();
        return service.getRoomInfo();
    }

    public final boolean isInRoom() {
        LiveRoomService service = LiveRoomService.Companion.getInstance();
        return service.isJoined();
    }

    /**
     * A live room's id is its anchor's uid, so the user is in their own room when the joined
     * room's id equals their uid. For example, uid 1001 in room 1001 gives true.
     */
    public final boolean isOwnRoom() {
        if (isInRoom()) {
            LRoomInfo current = getCurrentRoom();
            if (current != null) {
                int roomId = current.getRoomId();
                // Throws, naming the expression, if the application context is null.
                Intrinsics.checkNotNullExpressionValue(HSingApplication.getContext(),
                        "HSingApplication.getContext()");
                if (roomId == HSingApplication.getContext().getUid()) {
                    return true;
                }
            }
        }
        return false;
    }

    // Lets the dialog listeners reach the private room launch.
    public static final void joinFromCompanion(LiveRoomJoiner joiner, UserInfo userInfo, int anchorUid, int from) {
        joiner.startRoomActivity(userInfo, anchorUid, from);
    }

    private void startRoomActivity(UserInfo userInfo, int anchorUid, int from) {
        // The current activity must be a FragmentActivity or null, since the cast throws
        // otherwise.
        FragmentActivity activity = (FragmentActivity) ActivityLauncher.getCurrentActivity();
        // A show's screen left behind with no show joined (its show ended, or was just left for this
        // one) hears of it only when shown again, and would take this launch: it goes first.
        Activity left = isInRoom() ? null : ActivityLauncher.findActivity(LiveRoomWrapperActivity.class.getName());
        if (left != null) {
            left.finish();
        }
        // With no current activity, nothing is launched and no event is logged.
        if (activity != null) {
            Intrinsics.checkNotNullExpressionValue(HSingApplication.getContext(),
                    "HSingApplication.getContext()");
            // Opening one's own uid means starting a broadcast. For example, uid 1001 with
            // anchorUid 1001 gives true, which routes through the camera permission request.
            boolean isStartLive = anchorUid == HSingApplication.getContext().getUid();
            Intent intent = new Intent(activity, LiveRoomWrapperActivity.class);
            intent.putExtra("extra_anchor_info", userInfo);
            intent.putExtra("extra_start_live", isStartLive);
            intent.putExtra("extra_anchor_uid", anchorUid);
            intent.putExtra("extra_from", from);
            // 67108864 is Intent.FLAG_ACTIVITY_CLEAR_TOP. If the activity is already in the task,
            // the activities above it are finished instead of stacking a new copy on top.
            intent.addFlags(67108864);
            if (isStartLive) {
                // The launch happens only inside PermissionCallback, after the camera permission
                // is granted. A refusal ends it.
                PermissionRequestKt.requestPermissions(activity, "android.permission.CAMERA")
                        .request(new PermissionCallback(activity, intent));
            } else {
                activity.startActivity(intent);
            }
            // Logged whenever an activity exists, even before the permission result is known.
            AnalyticsTracker.Companion.logEvent("Stay_in_a_live_room_for_a_total_of_more_than_30_minutes_in_the_first_two_days");
        }
    }

    /**
     * Returns true only when the prompt was shown; the caller then stops and lets the OK handler
     * finish the launch. Returns false when there is no current activity, so the caller launches
     * directly.
     */
    private final boolean confirmSwitchRoom(UserInfo userInfo, int anchorUid, int from) {
        Activity activity = ActivityLauncher.getCurrentActivity();
        if (activity != null) {
            // Returns false without a dialog when the room joined is the target's (a live room's
            // id is its anchor's uid), so the caller brings it back directly.
            LRoomInfo joined = getCurrentRoom();
            if (joined != null && joined.getRoomId() == anchorUid) {
                return false;
            }
            TipDialog dialog = new TipDialog(activity);
            // 17 is Gravity.CENTER, which centers the dialog.
            dialog.setGravity(17);
            // Neither back nor an outside tap dismisses the prompt, so the user must choose a
            // button.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            String messageFormat = ResourceHelper.getInstance().getString(R.string
                    .confirm_enter_new_live_room);
            Object[] args = new Object[1];
            LRoomInfo current = getCurrentRoom();
            // The joined room's name fills the message; it is null if the room info has already
            // been dropped.
            args[0] = current != null ? current.getName() : null;
            dialog.setMessage(StringUtils.format(messageFormat, args));
            dialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.ok),
                    new EnterRoomOkListener(this, userInfo, anchorUid, from));
            dialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.cancel),
                    DismissDialogListener.INSTANCE);
            dialog.show();
            return true;
        }
        return false;
    }

    // Mask bit 1 drops the user info, bit 2 resets the source to 0.
    public static void joinRoomDefaults(LiveRoomJoiner joiner, UserInfo userInfo, int from, int defaultFlags, Object customObj) {
        // Example: flags 3 turns into joinRoom(null, 0), which targets the user's own uid from
        // source 0. Flags 0 passes both values through.
        joiner.joinRoom((defaultFlags & 1) != 0 ? null : userInfo, (defaultFlags & 2) != 0 ? 0 : from);
    }

    public final void joinRoom(UserInfo userInfo, int from) {
        // A null userInfo means the user's own uid, which makes the launch a start-live.
        int anchorUid = userInfo != null ? userInfo.uid :
                HSingApplication.getContext().getUid();
        joinRoomInternal(userInfo, anchorUid, from);
    }

    public final void joinRoomById(int anchorUid, int from) {
        // Ids of zero or below are ignored without any feedback.
        if (anchorUid > 0) {
            UserInfo userInfo = UserInfoManager.getInstance().getUserInfo(anchorUid,
                    null, null, false, true);
            joinRoomInternal(userInfo, anchorUid, from);
        }
    }

    private final void joinRoomInternal(UserInfo userInfo, int anchorUid, int from) {
        // Reached only when the user is in their own room and the target is someone else. For
        // example, sitting in room 1001 and opening 2002 shows the toast and nothing more.
        if (!(!isOwnRoom() || anchorUid == HSingApplication.getContext().getUid())) {
            AppToast.showTextRes(HSingApplication.getContext(), R.string.anchor_illegal_operate);
        } else if (isInRoom() && confirmSwitchRoom(userInfo, anchorUid, from)) {
        } else {
            KRoom banner = KRoomHandler.getInstance().getRoom();
            // The banner prompt is tried only when a KRoom exists and its mic status is above 0.
            // If it cannot be shown because there is no activity, the room is launched directly.
            if (banner == null || KRoomHandler.getInstance().getMicStatus() <= 0 ||
                    !showBannerJoinDialog(banner, userInfo, anchorUid, from)) {
                this.startRoomActivity(userInfo, anchorUid, from);
            }
        }
    }

    /**
     * Returns true once the prompt is shown and false when there is no current activity.
     */
    private final boolean showBannerJoinDialog(final KRoom banner, final UserInfo userInfo,
                                      final int anchorUid, final int from) {
        Activity activity = ActivityLauncher.getCurrentActivity();
        if (activity != null) {
            TipDialog dialog = new TipDialog(activity);
            String message = HSingApplication.getResString(R.string.enter_room_by_banner);
            dialog.setMessage(StringUtils.format(message, new Object[]{banner.getRname()}));
            dialog.setGravity(17);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setNegativeButton(HSingApplication.getResString(R.string.cancel),
                    CancelDialogListener.INSTANCE);
            dialog.setPositiveButton(HSingApplication.getResString(R.string.confirm),
                    new ConfirmEnterListener(this, userInfo, anchorUid, from));
            dialog.show();
            return true;
        }
        return false;
    }
}
