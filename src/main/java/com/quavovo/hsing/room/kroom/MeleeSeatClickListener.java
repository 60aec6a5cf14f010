/*
 * Click handler for one seat in the melee view, bound to a fixed seat index and to the seat info
 * list it indexes into.
 */
package com.quavovo.hsing.room.kroom;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.kroom.bean.KRoomRadioSeatInfo;
import com.quavovo.hsing.room.kroom.chat.RoomModuleHub;

import JNI.pack.RoomFacade;

import java.util.ArrayList;

final class MeleeSeatClickListener implements View.OnClickListener {

    final KRoomMeleeView meleeView;
    final int seatIndex;
    final ArrayList seatInfoList;

    MeleeSeatClickListener(KRoomMeleeView meleeView, int index, ArrayList seatInfoList) {
        this.meleeView = meleeView;
        this.seatIndex = index;
        this.seatInfoList = seatInfoList;
    }

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // When the playback service status is 2 and the current user sits in this very seat, the
        // click is only tracked and the seat callback is skipped; in every other case the callback
        // receives the seat info at seatIndex.
        if (RoomModuleHub.getPlaybackService().getStatus() == 2 && RoomModuleHub.getRadioSeats().getSeatIndex(RoomFacade.getMyUid()) == this.seatIndex) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        } else {
            KRoomMultiRadioView.OnSeatClickListener seatClickListener = meleeView.getCallback();
            if (null != seatClickListener) {
                // The list is a raw ArrayList, so each element is cast to KRoomRadioSeatInfo here.
                seatClickListener.onSeatClick((KRoomRadioSeatInfo) seatInfoList.get(this.seatIndex), this.seatIndex);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
