/*
 * Click handler for a K room entry in the live list. It posts a bus event of type 6601 that
 * carries the room both as the payload and as a serializable bundle extra. It then reports the
 * click with a label based on the adapter's current position, and finally hands the view to the
 * analytics click tracker.
 */
package com.quavovo.hsing.adapter;

import android.os.Bundle;
import android.view.View;

import com.valtemex.hsing.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;
import com.quavovo.hsing.model.KRoom;
import com.quavovo.hsing.utils.ReportUtil;

import java.util.HashMap;

final class KRoomJumpClickListener implements View.OnClickListener {

    final LiveDataAdapter adapter;
    final KRoom room;

    @Override
    @SensorsDataInstrumented
    public final void onClick(View view) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_kroom_info", room);
        EventBus.BusEvent event = new EventBus.BusEvent(6601);
        event.payload = room;
        event.extraA = bundle;
        EventBus.getDefault().post(event);

        HashMap<String, String> dataMap = new HashMap<>();
        // Positions 1 and 2 and the ktv_recom id each pick their own label; anything else gets the
        // family-room label.
        if (adapter.getCurrentPosition() == 1) {
            dataMap.put("click_content", "LIVE K房-点击跳K房");
        } else if (adapter.getCurrentPosition() == 2) {
            dataMap.put("click_content", "LIVE语聊-点击跳K房");
        } else if (adapter.getCurrentPosition() == R.id.ktv_recom) {
            dataMap.put("click_content", "LIVE推荐-点击跳K房");
        } else {
            dataMap.put("click_content", "LIVE家族房-点击跳K房");
        }

        ReportUtil.trackAppClick(dataMap);
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    KRoomJumpClickListener(LiveDataAdapter adapter, KRoom room) {
        this.adapter = adapter;
        this.room = room;
    }
}
