/*
 * Forwards a tap on one filter item to the owning FaceEffectView's filter listener, then reports
 * the click to the analytics helper.
 */
package com.quavovo.hsing.views;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

class FaceEffectClickListener implements View.OnClickListener {

  final FaceEffectView.FilterAdapter ownerListener;
  final FaceEffectView.FilterItem item;
  final FaceEffectView.FilterViewHolder stateView;

  FaceEffectClickListener(FaceEffectView.FilterAdapter ownerListener, FaceEffectView.FilterItem item,
      FaceEffectView.FilterViewHolder stateView) {
    this.ownerListener = ownerListener;
    this.item = item;
    this.stateView = stateView;
  }

  @Override
  @SensorsDataInstrumented
  public void onClick(View view) {
    // The listener is read at click time rather than bind time, so a listener set or cleared later
    // still applies. With none set, the tap is only tracked.
    FaceEffectView.FilterListener filterListener = ownerListener.faceEffectView.listener;
    if (filterListener != null) {
      // The second argument is true when the holder's VIP tag is not visible (invisible or gone)
      // and false when the tag shows.
      filterListener.onFilterSelected(item.key, stateView.vipTag.getVisibility() != View.VISIBLE);
    }
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
