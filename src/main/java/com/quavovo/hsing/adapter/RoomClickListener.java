/*
 * Click handler for a FocusLiveAdapter tile. It takes the tile's position tag and looks up that
 * LiveKRoom in the adapter's list. It posts bus event 6601 carrying the room's KRoom as the
 * payload and also inside a Bundle under "extra_kroom_info", then records the click for analytics.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.LiveKRoom;

class RoomClickListener implements View.OnClickListener {
    final FocusLiveAdapter adapter;

    RoomClickListener(FocusLiveAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        int position = (Integer)view.getTag();
        LiveKRoom room = this.adapter.rooms.get(position);
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_kroom_info", room.getKRoom());
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.payload = room.getKRoom();
        event.extraA = bundle;
        EventBus.getDefault().post(event);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
