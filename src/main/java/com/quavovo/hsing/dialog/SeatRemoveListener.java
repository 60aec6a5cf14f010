/*
 * Click handler for a seat-list row. While the room's user map has fewer than 8 entries, it calls
 * KRadioJNI.confirmMultiLive(1, uid) for the KRoomUserInfo held in the view's tag. On success it
 * removes that user from the owner's seatUsers, redraws the adapter and calls updateSeats. At 8 or
 * more entries it shows a no-more-seat toast instead.
 */
package com.quavovo.hsing.dialog;

import JNI.pack.KRadioJNI;

import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.KRoomUserInfo;
import com.quavovo.hsing.utils.RoomDataManager;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.views.AppToast;

class SeatRemoveListener implements View.OnClickListener {
    final SeatListPopup owner;

    SeatRemoveListener(SeatListPopup seatListPopup) {
        owner = seatListPopup;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (RoomDataManager.getInstance().getUserMap().size() < 8) {
            KRoomUserInfo kRoomUserInfo = (KRoomUserInfo) view.getTag();
            if (KRadioJNI.confirmMultiLive(1, kRoomUserInfo.getUid())) {
                owner.seatUsers.remove(kRoomUserInfo);
                owner.seatAdapter.notifyDataSetChanged();
                owner.updateSeats();
            }
        } else {
            AppToast.showText(owner.getContext(), StringResolver.getInstance().getString(R.string.no_more_seat));
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
