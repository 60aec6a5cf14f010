/*
 * Auto-advances the banner ViewPager one page in the current direction and reverses direction at
 * either end. It then reposts itself after 5000 ms, so one message keeps the loop going.
 */
package com.quavovo.hsing.room.live.views;

import android.os.Handler;
import android.os.Message;

import kotlin.jvm.internal.Intrinsics;

public final class BannerScrollHandler extends Handler {
  final LiveBannerLayout layout;

  BannerScrollHandler(LiveBannerLayout liveBannerLayout) {
    this.layout = liveBannerLayout;
  }

  @Override // android.os.Handler
  public void handleMessage(Message message) {
    Intrinsics.checkNotNullParameter(message, "msg");
    int currentItem = LiveBannerLayout.getViewPager(this.layout).getCurrentItem();
    // Example with 4 pages: at 0 the step becomes +1 (0→1→2→3), and at 3 it becomes -1 (3→2→1→0).
    if (currentItem == 0) {
      LiveBannerLayout.setCurrentPosition(this.layout, 1);
    } else if (currentItem == LiveBannerLayout.getBannerAdapter(this.layout).getCount() - 1) {
      LiveBannerLayout.setCurrentPosition(this.layout, -1);
    }
    int nextItem = currentItem + LiveBannerLayout.getCurrentPosition(this.layout);
    LiveBannerLayout.getViewPager(this.layout).setCurrentItem(nextItem);
    sendEmptyMessageDelayed(0, 5000);
  }
}
