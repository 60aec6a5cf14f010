/*
 * Handles taps on a multi-live user's action list. Row 0 hands the user to the seat callback with
 * the seat portrait id, and row 1 closes multi-live. Every tap then dismisses the dialog stored as
 * the list's tag, if any, and reports the click to the analytics helper.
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

class MultiLiveItemClickListener implements AdapterView.OnItemClickListener {
    final KRoomPresenter owner;
    final OnRoomUserListener seatCallback;
    final KRoomUserInfo userInfo;

    MultiLiveItemClickListener(KRoomPresenter owner, OnRoomUserListener seatCallback, KRoomUserInfo userInfo) {
        this.owner = owner;
        this.seatCallback = seatCallback;
        this.userInfo = userInfo;
    }

    @Override
    @SensorsDataInstrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        switch (position) {
            case 0:
                seatCallback.onRoomUser(R.id.item_radio_seat_portrait, userInfo);
                break;
            case 1:
                KRadioJNI.closeMultiLive();
                break;
        }
        // The tag is cast to Dialog, so whatever sets it must store a Dialog. Positions other than
        // 0 and 1 skip the switch but are still dismissed and tracked.
        if (parent.getTag() != null) {
            ((Dialog) parent.getTag()).dismiss();
        }
        SensorsDataAutoTrackHelper.trackListView(parent, view, position);
    }
}
