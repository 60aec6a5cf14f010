/*
 * Forwards a click on a NearbyFriendAdapter grid cell to the adapter's itemClickListener3, then
 * reports the click to analytics. It passes the position captured at construction, a null parent
 * view and an id of 0.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class GridItemClickListener implements View.OnClickListener {
    final NearbyFriendAdapter gridAdapter;

    final int position;

    GridItemClickListener(NearbyFriendAdapter nearbyFriendAdapter, int i) {
        this.gridAdapter = nearbyFriendAdapter;
        this.position = i;
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View view) {
        if (gridAdapter.itemClickListener3 != null) {
            gridAdapter.itemClickListener3.onItemClick(null, view, position, 0L);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }
}
