/*
 * On tap, packs the room's id and name, plus a true notify flag, into a Bundle. It posts the
 * Bundle as extraA of a bus event with code 6601 through the default EventBus, then records the
 * click for analytics.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;

final class KRoomEnterClickListener implements View.OnClickListener {
    final KRoom room;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View it) {
        Bundle bundle = new Bundle();
        KRoom kRoom = this.room;
        bundle.putInt("extra_kroom_id", kRoom.getRid());
        kRoom = this.room;
        bundle.putString("extra_kroom_name", kRoom.getRname());
        bundle.putBoolean("extra_kroom_notify", true);
        // The three extra_kroom keys above are all the data this event carries.
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.extraA = bundle;
        EventBus.getDefault().post(event);

        SensorsDataAutoTrackHelper.trackViewOnClick(it);
    }

    KRoomEnterClickListener(KRoom kRoom) {
        this.room = kRoom;
    }
}
