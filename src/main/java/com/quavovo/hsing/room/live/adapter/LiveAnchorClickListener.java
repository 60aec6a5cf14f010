/*
 * Forwards a tap on an anchor row in LiveRoomFocusSearchAdapter to the search listener's
 * onEnterRoom with the anchor bound to that row, then tracks the click with Sensors Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;


final class LiveAnchorClickListener implements View.OnClickListener {
    final LiveRoomAnchorInfo anchor;
    final LiveRoomFocusSearchAdapter adapter;

    LiveAnchorClickListener(LiveRoomFocusSearchAdapter adapter, LiveRoomAnchorInfo anchor) {
        this.adapter = adapter;
        this.anchor = anchor;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        LiveRoomFocusSearchAdapter.LiveRoomSearchListener listener = this.adapter.getListener();
        // With no listener set, the tap is only tracked.
        if (listener != null) {
            listener.onEnterRoom(this.anchor);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
