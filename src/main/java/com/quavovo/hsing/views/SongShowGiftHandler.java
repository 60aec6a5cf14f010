package com.quavovo.hsing.views;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.valtemex.hsing.R;
import com.quavovo.hsing.utils.StringResolver;
import com.quavovo.hsing.utils.image.ImageOptions;
import com.quavovo.hsing.utils.image2.ImageLoader;

/**
 * Main-thread handler that loads a pending gift into the slot given by msg.arg1. It fills the
 * avatar, gift image and text, records the sender uid and session, and sets the count range. It
 * then slides the item in. From there the slot's countdown runnable takes over.
 */
class SongShowGiftHandler extends Handler {
    final SongShowGift gift;

    SongShowGiftHandler(SongShowGift gift) {
        this.gift = gift;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        int index = msg.arg1;
        // msg.obj must be a SongShowGift.PendingGift, and arg1 must be a valid slot index for all
        // the per-slot arrays.
        SongShowGift.PendingGift entry = (SongShowGift.PendingGift) msg.obj;
        this.gift.avatars[index].setKRoomUser(entry.sender);
        this.gift.requestLayout();
        // A non-empty resource URL sets globalFlags, which makes the countdown use its long hold
        // instead of 1000 ms.
        this.gift.globalFlags[index] = !(entry.gift.getResource_url() == null || "".equals(entry.gift.getResource_url()));
        if (entry.gift.isGlobalGift()) {
            this.gift.flags[index] = true;
            // These are set only for global gifts. The slot number stored in indexes is what the
            // countdown multiplies by 5000 ms.
            this.gift.indexes[index] = entry.slot;
        }
        this.gift.sessions[index] = entry.gift.getSession();
        this.gift.uids[index] = entry.sender.getUid();
        this.gift.itemViews[index].setVisibility(View.VISIBLE);
        this.gift.slotCounts[index] = entry.slot;
        // When slotIds starts equal to slotCounts, an ordinary gift displays exactly one number.
        this.gift.slotIds[index] = this.gift.slotCounts[index];
        if (entry.gift.getType() == 2) {
            // giftStats is read and changed under the gift's lock. For type 2 gifts, the stat with
            // the key uid_session sets where the counting resumes. For example, count 8 with
            // displayCount 4 shows 4 to 8 and stores 9 as the next displayCount, so the next batch
            // continues from 9.
            synchronized (this.gift) {
                for (SongShowGift.GiftStat stat : this.gift.giftStats) {
                    if (stat.key.equals(entry.sender.getUid() + "_" + entry.gift.getSession())) {
                        this.gift.slotIds[index] = stat.displayCount;
                        this.gift.slotCounts[index] = stat.count;
                        stat.displayCount = this.gift.slotCounts[index] + 1;
                    }
                }
            }
            // After the type 2 gift is displayed, its session is removed from sessionIds.
            this.gift.sessionIds.remove(entry.gift.getSession());
        }
        this.gift.contentViews[index].setText(StringResolver.getInstance().getString(R.string.post_gift));
        ImageLoader.getInstance().displayUrl(this.gift.giftImages[index], entry.gift.getUrl(), ImageOptions.giftPlaceholderOptions);
        this.gift.slideInItem(this.gift.itemViews[index], index);
    }
}
