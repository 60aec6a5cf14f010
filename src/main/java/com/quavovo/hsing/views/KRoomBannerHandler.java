/*
 * Auto-scrolls KRoomBannerLayout's ViewPager back and forth one page per message. Each handled
 * message queues the next one 5000 ms later, so something outside must send the first.
 */
package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;

class KRoomBannerHandler extends Handler {
    final KRoomBannerLayout banner;

    KRoomBannerHandler(KRoomBannerLayout banner) {
        this.banner = banner;
    }

    public void handleMessage(Message message) {
        int currentItem = this.banner.viewPager.getCurrentItem();
        // Reverse the scroll direction at either end of the pager
        if (currentItem == 0) {
            this.banner.scrollDirection = 1;
        } else if (currentItem == this.banner.viewPager.getAdapter().getCount() - 1) {
            this.banner.scrollDirection = -1;
        }

        // With 3 pages the pager goes 0, 1, 2, then the direction flips to -1 and it goes 2, 1, 0
        // and starts again.
        int nextItem = currentItem + this.banner.scrollDirection;
        this.banner.viewPager.setCurrentItem(nextItem);
        this.banner.handler.sendEmptyMessageDelayed(0, 5000L);
    }
}
