/*
 * Handles the action list for one radio-seat user. Row 0 shows the user's info, row 1 passes the
 * user to the seat callback, row 2 toggles the user's mic, and row 3 removes the user from the
 * seat. After a completed row, the dialog stored in the list's tag is dismissed and the click is
 * tracked.
 */
package com.quavovo.hsing.kroom;

import JNI.pack.KRadioJNI;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.callback.OnRoomUserListener;
import com.quavovo.hsing.model.KRoomUserInfo;

class RadioSeatItemClickListener implements AdapterView.OnItemClickListener {
    final KRoomPresenter owner;
    final KRoomUserInfo userInfo;
    final OnRoomUserListener seatCallback;

    RadioSeatItemClickListener(KRoomPresenter owner, KRoomUserInfo userInfo, OnRoomUserListener seatCallback) {
        this.owner = owner;
        this.userInfo = userInfo;
        this.seatCallback = seatCallback;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                owner.showUserInfo(userInfo);
                break;
            case 1:
                seatCallback.onRoomUser(R.id.item_radio_seat_portrait, userInfo);
                break;
            case 2:
                // A mic_switch of 1 sends 0, and any other value sends 1. If switchMultiMic
                // returns false, the click is tracked and the method returns early, so the dialog
                // stays open.
                if (userInfo.getPropers().getMic_switch() == 1 ? !KRadioJNI.switchMultiMic(userInfo.getUid(), 0) : !KRadioJNI.switchMultiMic(userInfo.getUid(), 1)) {
                    SensorsDataAutoTrackHelper.trackListView(parent, view, position);
                    return;
                }
                break;
            case 3:
                owner.removeFromSeat(userInfo);
                break;
        }
        if (parent.getTag() != null) {
            ((Dialog) parent.getTag()).dismiss();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
