/*
 * When the song-end dialog closes and the current mic belongs to this user outside an arena,
 * charges the dialog's unused count against RoomDataManager.seatLimit. It then either schedules
 * handler message 106 to start the performance or removes the item. Chorus items with no partner
 * are skipped entirely.
 */
package com.quavovo.hsing.utils;

import JNI.pack.KMicJNI;

import android.content.DialogInterface;
import android.os.Message;

import com.quavovo.hsing.model.KMicItem;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;

class KMicDismissListener implements DialogInterface.OnDismissListener {
    final KRoomLayoutController owner;

    KMicDismissListener(KRoomLayoutController o) {
        owner = o;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        KMicItem item = owner.roomFragment.currentMic;
        if (item != null && item.isMyMic()) {
            if (!RoomModuleHub.getAgoraService().isInArena()) {
                // This is skipped only when chorus is 1 and partner is 0.
                if (item.getPropers().getChorus() != 1 || item.getPropers().getPartner() != 0) {
                    // The dialog counts down from 5, so remainCount 2 lowers seatLimit by 3.
                    RoomDataManager.seatLimit -= (5 - owner.songEndDialog.remainCount);
                    if (item.isLiveShow()) {
                        Message.obtain(owner.roomFragment.mHandler, 106, item.getId(),
                                item.getTime(), item.getPropers().getVideo())
                                .sendToTarget();
                    } else {
                        // A non-live item needs its song file found locally. Message 106 then
                        // carries the id, getTimeLong() and the video flag, whereas live shows
                        // pass getTime() as the second argument.
                        if (owner.findSongFile(item.getSong()) != null) {
                            Message.obtain(owner.roomFragment.mHandler, 106, item.getId(),
                                    item.getPropers().getTimeLong(), item.getPropers().getVideo())
                                    .sendToTarget();
                        } else {
                            KMicJNI.removeItem(item.getId(), 1);
                        }
                    }
                }
            }
        }
    }
}
