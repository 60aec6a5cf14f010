package com.quavovo.hsing.fragment;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.utils.ReportUtil;

/**
 * Opens the room for a clicked rank row. The view's tag must be an Integer position into rooms;
 * a missing tag fails when it is unboxed.
 */
class RoomRankClickListener implements View.OnClickListener {
    final CharmChildFragment.CharmAdapter listenerOwner;

    RoomRankClickListener(CharmChildFragment.CharmAdapter listenerOwner1) {
        listenerOwner = listenerOwner1;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int pos = (int) v.getTag();
        Bundle roomDataBundle = new Bundle();
        roomDataBundle.putSerializable("extra_kroom_info", listenerOwner.rooms.get(pos));
        EventBus.BusEvent event1 = new EventBus.BusEvent(6601);
        event1.extraA = roomDataBundle;
        EventBus.getDefault().post(event1);
        // Posted after the room event, keeping this order.
        EventBus.getDefault().post(new EventBus.BusEvent(-102));
        ReportUtil.setViewContent(v, "K房页面-点击房间榜跳房间");
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
