/*
 * Selects a guard star type when its row is tapped in GuardStarTypeAdapter, tells the adapter's
 * callback about the new type and position, and then redraws the list.
 */
package com.quavovo.hsing.room.live.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.room.live.bean.GuardStarType;

final class GuardStarClickListener implements View.OnClickListener {
    final GuardStarType guardStarType;
    final int position;
    final GuardStarTypeAdapter adapter;

    GuardStarClickListener(GuardStarTypeAdapter adapter, int position, GuardStarType guardStarType) {
        this.adapter = adapter;
        this.position = position;
        this.guardStarType = guardStarType;
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public final void onClick(View view) {
        // Tapping the row that is already selected changes nothing and calls no callback; only the
        // click is tracked.
        if (this.adapter.getSelectedPosition() != this.position) {
            this.adapter.setSelectedPosition(this.position);
            // The selection is stored before the callback runs, so the callback sees the new
            // selected position, and notifyDataSetChanged then repaints both the old and the new
            // row.
            this.adapter.getCallback().onTypeChanged(this.guardStarType, this.position);
            this.adapter.notifyDataSetChanged();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
