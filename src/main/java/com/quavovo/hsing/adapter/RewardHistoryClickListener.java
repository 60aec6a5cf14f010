/*
 * Row click handler that passes its captured reward-history item to the owner adapter's callback,
 * then records the click for analytics. The callback is looked up at click time, so a callback set
 * later is the one that gets called.
 */
package com.quavovo.hsing.adapter;

import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.quavovo.hsing.model.RewardHistoryUserItem;

final class RewardHistoryClickListener implements View.OnClickListener {
  final RewardHistoryUserAdapter owner;

  final RewardHistoryUserItem item;

  @Override
  @SensorsDataInstrumented public final void onClick(View view) {
    owner.getCallback().onItemClick(item);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }

  RewardHistoryClickListener(RewardHistoryUserAdapter owner, RewardHistoryUserItem item) {
    this.owner = owner;
    this.item = item;
  }
}
