/*
 * Tapping the new-message tip calls LiveMsgView.resetNewMsgTip, then reports the click to the
 * analytics helper.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

final class NewMsgClickListener implements View.OnClickListener {
  final LiveMsgView messageView;

  NewMsgClickListener(LiveMsgView liveMsgView) {
    this.messageView = liveMsgView;
  }

  @Override // android.view.View.OnClickListener
  @SensorsDataInstrumented
  public final void onClick(View view) {
    this.messageView.resetNewMsgTip();
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
