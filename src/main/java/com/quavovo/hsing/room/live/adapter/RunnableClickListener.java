/*
 * Retries loading when the retry control of a LiveLoadStateAdapter row is tapped, by invoking the
 * adapter's retry function and then tracking the click.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class RunnableClickListener implements View.OnClickListener {
    final LiveLoadStateAdapter adapter;

    RunnableClickListener(LiveLoadStateAdapter adapter) {
        this.adapter = adapter;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // The retry function is invoked with no null check, so the adapter must always hold one.
        this.adapter.getRetry().invoke();
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
