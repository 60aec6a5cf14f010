/*
 * Asks the user to confirm leaving the current K room or radio room before another action, then
 * leaves the room and waits for the game's user data. confirmExit picks a message from the mic
 * status and room type and shows a non-cancelable TipDialog through showConfirmDialog, or calls
 * skipExit directly when there is nothing to confirm. skipExit sets confirmed, clears
 * roomUserInfo, leaves any room and subscribes to event 7011. bindFooter then fills roomUserInfo
 * for the current uid and unsubscribes. isConfirmed and isActive read that shared state, so
 * isActive turns true only after both steps.
 */
package com.quavovo.hsing.utils;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.GRoomUserInfo;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.model.UserInfo;
import com.quavovo.hsing.views.TipDialog;

import java.util.Locale;

/**
 *@brief 退出房间前的确认弹窗
 */

public class ExitRoomConfirmer implements EventBus.Subscriber {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile ExitRoomConfirmer instance;
    private Context context = HSingApplication.getInstance();
    private TipDialog confirmDialog;

    /**
     * Game room data of the current user, built from event 7011; null until that event arrives
     * with showToast set.
     */
    private GRoomUserInfo roomUserInfo;

    /**
     * True after skipExit, false after cancelExit; starts false.
     */
    private boolean confirmed;

    private ExitRoomConfirmer() {
    }

    public static ExitRoomConfirmer getInstance() {
        if (instance == null) {
            synchronized (ExitRoomConfirmer.class) {
                if (instance == null) {
                    instance = new ExitRoomConfirmer();
                }
            }
        }
        return instance;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    /**
     * 根据当前麦状态和所在房间弹出退出确认，不在房间时直接执行
     */
    public void confirmExit(int kind, final boolean force, final int targetAction) {
        // Mic status 1 uses the K-room wording, 2 and 3 the radio wording; any other value falls
        // to the default branch, which only asks for confirmation when a room is open.
        int micStatus = KRoomHandler.getInstance().getMicStatus();
        KRoom curRoom = KRoomHandler.getInstance().getRoom();
        switch (micStatus) {
            case 1:
                String roomName;
                // Without a room object the generic name from resources fills the message, e.g.
                // status 1 and no room formats confirm_game_in_kroom with the k_sing_room string.
                if (curRoom == null) {
                    roomName = ResourceHelper.getInstance().getString(R.string.k_sing_room);
                } else {
                    roomName = curRoom.getRname();
                }
                String format = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.confirm_game_in_kroom), roomName);
                showConfirmDialog(format, kind, force, targetAction);
                return;
            case 2:
            case 3:
                if (curRoom == null) {
                    roomName = ResourceHelper.getInstance().getString(R.string.talk);
                } else {
                    roomName = curRoom.getRname();
                }
                String format1 = String.format(Locale.US, ResourceHelper.getInstance().getString(R.string.confirm_game_in_radio), roomName);
                showConfirmDialog(format1, kind, force, targetAction);
                return;
            default:
                if (curRoom != null) { // K/直播电台直播间
                    String text;
                    if (curRoom.isRadio()) {
                        text = ResourceHelper.getInstance().getString(R.string.exit_audio_room);
                    } else {
                        text = ResourceHelper.getInstance().getString(R.string.exit_k_room);
                    }
                    showConfirmDialog(text, kind, force, targetAction);
                } else {
                    // Not in any room: there is nothing to confirm, so the exit proceeds at once.
                    skipExit(kind, force, targetAction);
                }
                return;
        }
    }

    /**
     * With no top activity the method returns without a dialog, so neither confirmed nor
     * roomUserInfo changes.
     */
    private void showConfirmDialog(String format, final int kind, final boolean force, final int targetAction) {
        Activity activity = ActivityLauncher.getTopActivity();
        if (activity == null) {
            return;
        }
        // Dismisses any earlier dialog first, so repeated calls keep only one dialog on screen.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
        confirmDialog = new TipDialog(activity);
        confirmDialog.setGravity(Gravity.CENTER);
        confirmDialog.setMessage(format);
        // Back press and outside touches are disabled, so the user must pick one of the two
        // buttons.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.setNegativeButton(ResourceHelper.getInstance().getString(R.string.think), new ExitConfirmCancelListener(this));
        // Both button listeners get this instance; the positive one also gets kind, force and
        // targetAction.
        confirmDialog.setPositiveButton(ResourceHelper.getInstance().getString(R.string.confirm), new ActionDialogListener(this, kind, force, targetAction));
        confirmDialog.show();
    }

    /**
     * The exit is confirmed (or needs no confirmation): the current room is left and the game's
     * user data, event 7011, is awaited.
     */
    final void skipExit(int kind, boolean force, int targetAction) {
        confirmed = true;
        // Cleared before subscribing so isActive stays false until fresh data arrives.
        roomUserInfo = null;
        if (KRoomHandler.getInstance().hasRoom()) {
            KRoomHandler.getInstance().leaveRoom(true);
        }
        // Subscribed after the state reset; bindFooter handles the resulting 7011 event.
        EventBus.getDefault().subscribe(this, new int[]{7011});
    }

    /** "Think again" keeps the user where they are. */
    final void cancelExit() {
        confirmed = false;
    }

    /** A game room session is running: the exit was confirmed and the game's user data arrived. */
    public boolean isActive() {
        return confirmed && roomUserInfo != null;
    }

    @Override
    public void bindFooter(EventBus.BusEvent event) {
        if (event.code == 7011) {
            if (event.kind != HSingApplication.getInstance().getUid()) {
                // 只处理当前用户的消息
                return;
            }
            // Unsubscribes on the first matching event, so this runs at most once per
            // subscription; without showToast, roomUserInfo stays null (cleared by skipExit).
            EventBus.getDefault().unsubscribe(this);
            if (event.showToast) {
                roomUserInfo = new GRoomUserInfo();
                // extraB, extraC and payload are cast directly, so the event must carry a
                // UserInfo, a GameInfo and a non-null Integer or this line throws.
                UserInfo user = (UserInfo) event.extraB;
                GRoomUserInfo.GameInfo gameInfo = (GRoomUserInfo.GameInfo) event.extraC;
                GRoomUserInfo.convertKroomFromUserInfo(roomUserInfo, user, gameInfo, (Integer) event.payload);
            }
        }
    }
}
