/*
 * Turns a tap on a room-ranking entry into EventBus event 6601 carrying the tapped KRoom, then
 * records reporting and analytics data for the view.
 */
package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ReportUtil;

class RoomClickListener implements View.OnClickListener {
    final CharmChildFragment.CharmAdapter listener;
    final KRoom room;

    RoomClickListener(CharmChildFragment.CharmAdapter listener, KRoom room) {
        this.listener = listener;
        this.room = room;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_kroom_info", room);
        // Subscribers to 6601 find the room in extraA under the extra_kroom_info key.
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.extraA = bundle;
        EventBus.getDefault().post(event);
        ReportUtil.setViewContent(v, "K房页面-点击房间榜跳房间");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
