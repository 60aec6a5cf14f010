/*
 * Confirms a song order. It cancels the dialog and stops if the mic list is over its limit or
 * storage is short. Otherwise it posts a bus event whose code depends on whether Agora has joined,
 * then stamps and saves the song.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KMicJNI;

import android.app.Activity;

import com.valtemex.hsing.R;
import com.quavovo.hsing.manager.AccompanimentManager;
import com.quavovo.hsing.dialog.ItemSelectListener;
import com.quavovo.hsing.dialog.TipMessageDialog;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.event.EventBus.BusEvent;
import com.quavovo.hsing.model.Song;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.ResourceHelper;
import com.quavovo.hsing.utils.StorageUtils;
import com.quavovo.hsing.views.AppToast;
import com.quavovo.hsing.views.CustomDialog;

import java.util.ArrayList;
import java.util.List;

class SendMicOrderListener implements ItemSelectListener {
    final KRoomPresenter owner;
    final Song song;

    SendMicOrderListener(KRoomPresenter owner, Song song) {
        this.owner = owner;
        this.song = song;
    }

    @Override
    public void onSelect(CustomDialog dlg, int _int) {
        dlg.cancel();
        // 检查麦序是否已满
        List seats = new ArrayList<>();
        // The null check keeps addAll from receiving null, so a null mic list counts as empty.
        if (KMicJNI.getMicList() != null) {
            seats.addAll(KMicJNI.getMicList());
        }

        // Only more than 10000 entries counts as full; exactly 10000 passes.
        if (seats.size() > 10000) {
            AppToast.showTextRes(owner.context, R.string.mic_order_full);
            return;
        }

        if (!StorageUtils.hasEnoughStorage(317520000L)) {
            // Any earlier storage prompt is dismissed and dropped before a new one is built, so
            // only one is held at a time. create may return null, which is why the result is
            // checked before show.
            if (owner.memoryDialog != null) {
                owner.memoryDialog.dismiss();
                owner.memoryDialog = null;
            }

            // owner.context is cast to Activity, so it must be an Activity here.
            owner.memoryDialog = TipMessageDialog.create((Activity) (owner.context), ResourceHelper.getInstance().getString(R.string.no_memory_5));
            if (owner.memoryDialog != null) {
                owner.memoryDialog.show();
            }
            return;
        }

        if (RoomModuleHub.getAgoraService().isAgoraJoined()) {
            BusEvent event = new BusEvent(6149);
            // Once joined, showToast and the song payload are set only if a radio seat is active
            // or Agora is publishing. Otherwise the event goes out with showToast false and no
            // song.
            if (RoomModuleHub.getRadioSeats().isRadioSeatActive() || RoomModuleHub.getAgoraService().isAgoraPublishing()) {
                event.showToast = true;
                event.payload = song;
            } else {
                event.showToast = false;
            }
            EventBus.getDefault().post(event);
        } else {
            ReportUtil.reportEventLater(100146);
            BusEvent event = new BusEvent(6133);
            event.payload = song;
            EventBus.getDefault().post(event);
        }

        song.access = System.currentTimeMillis();
        AccompanimentManager.getInstance().save(song);
    }
}
