/*
 * Sends a tap on an anchor's secondary target in LiveRoomFocusSearchAdapter to the search
 * listener's onAvatarClick, with the anchor bound to the row, then tracks the click.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.LiveRoomAnchorInfo;


final class LiveAnchorSecondaryClickListener implements View.OnClickListener {
    final LiveRoomAnchorInfo anchor;
    final LiveRoomFocusSearchAdapter adapter;

    LiveAnchorSecondaryClickListener(LiveRoomFocusSearchAdapter adapter, LiveRoomAnchorInfo anchor) {
        this.adapter = adapter;
        this.anchor = anchor;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        LiveRoomFocusSearchAdapter.LiveRoomSearchListener listener = this.adapter.getListener();
        // Listener is read at click time and may be null, in which case only tracking happens.
        if (listener != null) {
            listener.onAvatarClick(this.anchor);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
