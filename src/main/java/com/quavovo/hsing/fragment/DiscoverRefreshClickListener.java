/*
 * Handles a tap on DiscoverFragment: it calls dismissGuide, turns on the refresh indicator, calls
 * refreshData, and then reports the click to Sensors Data.
 */
package com.quavovo.hsing.fragment;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class DiscoverRefreshClickListener implements View.OnClickListener {
  final DiscoverFragment fragment;

  DiscoverRefreshClickListener(DiscoverFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View v) {
    fragment.dismissGuide();
    // The indicator is switched on before refreshData is called.
    fragment.refreshLayout.setRefreshing(true);
    fragment.refreshData();
    SensorsDataAutoTrackHelper.trackViewOnClick(v);
  }
}
