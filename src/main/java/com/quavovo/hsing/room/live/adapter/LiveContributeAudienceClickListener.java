/*
 * Passes a tap on a contributing audience member in LiveAudienceAdapter to the adapter's audience
 * click listener, with the audience entry bound to the row, then records the click with Sensors
 * Data.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.LiveRoomContributeAudience;


final class LiveContributeAudienceClickListener implements View.OnClickListener {
    final LiveRoomContributeAudience audience;
    final LiveAudienceAdapter adapter;

    LiveContributeAudienceClickListener(LiveAudienceAdapter adapter, LiveRoomContributeAudience audience) {
        this.adapter = adapter;
        this.audience = audience;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        LiveAudienceAdapter.OnAudienceClickListener onItemClickListener = this.adapter.getOnItemClickListener();
        // The listener is fetched when the tap arrives, so one set after binding still receives
        // it; a null listener means only tracking.
        if (onItemClickListener != null) {
            onItemClickListener.onAudienceClick(this.audience);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
