/*
 * Tapping the red packet view opens its dialog through LiveRedPacketView.callShowDialog, then
 * reports the click to the analytics helper.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class RedPacketClickListener implements View.OnClickListener {
  final LiveRedPacketView redPacketView;

  RedPacketClickListener(LiveRedPacketView liveRedPacketView) {
    this.redPacketView = liveRedPacketView;
  }

  @Override // android.view.View.OnClickListener
  @SensorsDataInstrumented
  public final void onClick(View view) {
    LiveRedPacketView.callShowDialog(this.redPacketView);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
