/*
 * Click listener for one gift tab. It moves the gift view's RtlViewPager to the tab's stored
 * index, then reports the click to the analytics helper.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;

import com.duolingo.open.rtlviewpager.RtlViewPager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;

final class GiftTabClickListener implements View.OnClickListener {
  final GiftTabAdapter adapter;
  final int index;

  GiftTabClickListener(GiftTabAdapter giftTabAdapter, int index) {
    this.adapter = giftTabAdapter;
    // Fixed at construction to the position the adapter built this tab for.
    this.index = index;
  }

  @Override // android.view.View.OnClickListener
  @SensorsDataInstrumented
  public final void onClick(View view) {
    RtlViewPager rtlViewPager = this.adapter.giftView.getBinding().viewPager;
    Intrinsics.checkNotNullExpressionValue(rtlViewPager, "binding.viewPager");
    rtlViewPager.setCurrentItem(this.index);
    SensorsDataAutoTrackHelper.trackViewOnClick(view);
  }
}
