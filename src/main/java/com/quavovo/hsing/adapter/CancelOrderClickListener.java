/*
 * Tapping an ordered-song row posts a bus event with code 6114. It carries the row position
 * captured at bind time and asks for a toast, and the adapter itself is not changed here. The
 * analytics tracker then records the click.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.event.EventBus;

class CancelOrderClickListener implements View.OnClickListener {
  final OrderedSongAdapter owner;

  final int position;

  CancelOrderClickListener(OrderedSongAdapter owner, int position) {
    this.owner = owner;
    this.position = position;
  }

  @Override
  @SensorsDataInstrumented public void onClick(View view) {
    EventBus.BusEvent busEvent = new EventBus.BusEvent(6114);
    busEvent.showToast = true;
    busEvent.payload = position;
    EventBus.getDefault().post(busEvent);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);

  }
}
