/*
 * Counting step for one gift slot. Each run shows the current number, advances it and reposts the
 * slot's runnable until the target count has been shown. It then holds the slot, clears it and
 * fades it out.
 */
package com.quavovo.hsing.views;

import com.quavovo.hsing.background.ThreadManager;

class SongGiftCountdownRunnable implements Runnable {
    final int index;
    final SongShowGift gift;

    SongGiftCountdownRunnable(SongShowGift gift, int index) {
        this.gift = gift;
        this.index = index;
    }

    @Override
    public void run() {
        // As an example, take slotIds 3 and slotCounts 5. The runs show 3, 4 and 5 at 150 ms
        // intervals. After 5, slotIds is 6, the hold delay is used, and the next run finds 6 > 5,
        // so it clears the slot and fades it out.
        if (this.gift.slotIds[this.index] > this.gift.slotCounts[this.index]) {
            // A uid of -1 and a null session mark the slot as free.
            this.gift.uids[this.index] = -1;
            this.gift.sessions[this.index] = null;
            SongShowGift songShowGift = this.gift;
            songShowGift.fadeOutItem(songShowGift.itemViews[this.index], this.index);
            return;
        }
        this.gift.numViews[this.index].setText("" + this.gift.slotIds[this.index]);
        SongShowGift songShowGift2 = this.gift;
        songShowGift2.slotIds[this.index] = songShowGift2.slotIds[this.index] + 1;
        if (this.gift.slotIds[this.index] == this.gift.slotCounts[this.index] + 1) {
            // The hold is 1000 ms unless globalFlags is set. With globalFlags set it is 5000 ms,
            // or indexes times 5000 when the slot's flag is on, for example 3 × 5000 = 15000 ms.
            int duration = 5000;
            if (this.gift.flags[this.index]) {
                duration = this.gift.indexes[this.index] * 5000;
            }
            ThreadManager.getInstance().getMainHandler().postDelayed(this.gift.slotRunnables[this.index], this.gift.globalFlags[this.index] ? (long) duration : 1000);
            return;
        }
        ThreadManager.getInstance().getMainHandler().postDelayed(this.gift.slotRunnables[this.index], 150);
    }
}
