/*
 * Forwards a tap on an anchor in AnchorListAdapter to the room click listener's onRoomClick, with
 * the anchor bound to that row, then records the click with Sensors Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;


final class LiveAnchorInfoClickListener implements View.OnClickListener {
    final LiveRoomAnchorInfo anchor;
    final AnchorListAdapter adapter;

    LiveAnchorInfoClickListener(AnchorListAdapter adapter, LiveRoomAnchorInfo anchor) {
        this.adapter = adapter;
        this.anchor = anchor;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        AnchorListAdapter.OnRoomClickListener roomClickListener = this.adapter.getRoomClickListener();
        // If no room click listener is set, nothing is forwarded and only the click is tracked.
        if (roomClickListener != null) {
            roomClickListener.onRoomClick(this.anchor);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
