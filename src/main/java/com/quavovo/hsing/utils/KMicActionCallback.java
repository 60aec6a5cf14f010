/*
 * Handles the user's answer to the sing confirmation for one mic slot, given by micId, along with
 * the song time to send. Cancel either declines an arena invite or removes the slot's item.
 * Confirm first checks camera and record permission for live shows, or free storage for other
 * performances. It then either parks the request while the MP3 soft decoder is busy, or accepts
 * the arena invite or sends the time. On success the mic panel is reset, pending handler message
 * 107 is dropped and the countdown dialog is closed; on failure a network toast is shown.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KMicJNI;
import JNI.pack.KRoomJNI;

import android.widget.Toast;

import com.valtemex.hsing.R;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.firebase.AnalyticsTracker;

import app.audio.decode.Mp3SoftDecoder;

class KMicActionCallback implements SingConfirmDialog.SingConfirmListener {
    final int micId;
    final int time;
    final KRoomLayoutController owner;

    KMicActionCallback(KRoomLayoutController o, int id, int songTime) {
        owner = o;
        micId = id;
        time = songTime;
    }

    @Override
    public void onCancelSing(KMicItem item) {
        boolean ret;
        // In an arena, cancelling is a declined invite rather than a slot removal. Both results
        // are negated, so ret true here means the request failed.
        if (RoomModuleHub.getAgoraService().isInArena()) {
            ret = !KRoomJNI.responseArenaInvite(false);
        } else {
            ret = !KMicJNI.removeItem(micId, 1);
        }
        if (ret) {
            Toast.makeText(owner.roomFragment.getContext(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
            return;
        }
        // The panel reset, the removal of message 107 and the countdown dismissal happen only
        // after the native call succeeded; otherwise the UI stays as it was.
        owner.roomFragment.micPanel.reset();
        owner.roomFragment.mHandler.removeMessages(107);
        if(owner.countdownDialog != null) {
            owner.countdownDialog.dismiss();
        }
    }

    @Override
    public void onConfirmSing(KMicItem item) {
        boolean ret = true;
        if (owner.roomFragment.currentMic != null && owner.roomFragment.currentMic.isLiveShow()) {
            // A failed permission check gives the slot up without looking at the removeItem
            // result, and resets the panel before showing a tip, so nothing is left pending.
            if (!PermissionUtil.hasCameraPermission()) {
                KMicJNI.removeItem(micId, 1);

                owner.roomFragment.micPanel.reset();
                owner.roomManager.showTip(ResourceHelper.getInstance().getString(R.string.camera_not_allow));
                return;
            }

            if (!PermissionUtil.hasRecordPermission()) {
                KMicJNI.removeItem(micId, 1);

                owner.roomFragment.micPanel.reset();
                owner.roomManager.showTip(ResourceHelper.getInstance().getString(R.string.record_error_kroom));
                return;
            }
        }
        // Non-live performances need hasEnoughStorage to pass the fixed threshold. If it fails,
        // the slot is given up and a tip dialog is shown instead of a toast.
        if (owner.roomFragment.currentMic != null && !owner.roomFragment.currentMic.isLiveShow()
                && !StorageUtils.hasEnoughStorage(317520000L)) {
            KMicJNI.removeItem(micId, 1);
            owner.roomFragment.micPanel.reset();
            owner.roomManager.showTipDialog(HSingApplication.getResString(R.string.no_memory_5), false);
            return;
        }
        // While the soft decoder is busy, the id and time are parked on the owner and nothing is sent. ret stays
        // true, so the panel still resets below.
        if (Mp3SoftDecoder.busy) {
            owner.pendingItemId = micId;
            owner.pendingTime = time;
            if(owner.loadingDialog != null) {
                owner.loadingDialog.show();
            }
        } else {
            if(owner.songListFragment != null && owner.songListFragment.isAdded()) {
                owner.songListFragment.dismissAllowingStateLoss();
            }
            if (RoomModuleHub.getAgoraService().isInArena()) {
                // Whether the arena invite or changeTime succeeds decides below between clearing
                // the UI and showing the network toast.
                ret = KRoomJNI.responseArenaInvite(true);
            } else {
                ret = KMicJNI.changeTime(micId, time);
                // Logged only when changeTime succeeds.
                if (ret) {
                    AnalyticsTracker.INSTANCE.logEvent("Successfully_singing_in_any_room");
                }
            }
        }
        if (ret) {
            owner.roomFragment.micPanel.reset();
            owner.roomFragment.mHandler.removeMessages(107);
            if(owner.countdownDialog != null) {
                owner.countdownDialog.dismiss();
            }
        } else {
            Toast.makeText(owner.roomFragment.getContext(), ResourceHelper.getInstance().getString(R.string.hsing_net_fail), Toast.LENGTH_SHORT).show();
        }
    }
}
