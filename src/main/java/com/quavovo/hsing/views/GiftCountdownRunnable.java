/*
 * One step of a per-slot counter in ShowGift, indexed by index. Each run either shows the current
 * count, advances it and animates the slot, or ends the slot.
 */
package com.quavovo.hsing.views;

class GiftCountdownRunnable implements Runnable {
    final ShowGift showGift;

    final int index;

    GiftCountdownRunnable(ShowGift showGift, int i) {
        this.showGift = showGift;
        this.index = i;
    }

    @Override // java.lang.Runnable
    public void run() {
        // Once slotOneIndex passes slotTwoIndex, the slot is freed: its sender uid becomes -1, its
        // session is dropped and its item view slides out.
        if (this.showGift.slotOneIndex[this.index] > this.showGift.slotTwoIndex[this.index]) {
            this.showGift.senderUids[this.index] = -1;
            this.showGift.senderSessions[this.index] = null;
            this.showGift.slideOutFade(this.showGift.itemViews[this.index], this.index);
            return;
        }
        // The count is shown first and then incremented. Example: slotOneIndex 3 with slotTwoIndex
        // 5 shows 3, 4 and 5 on successive runs, and the following run frees the slot.
        this.showGift.numViews[this.index].setNumText("" + this.showGift.slotOneIndex[this.index]);
        ShowGift showGift = this.showGift;
        showGift.slotOneIndex[this.index] = showGift.slotOneIndex[this.index] + 1;
        this.showGift.scaleShrink(this.showGift.infoLayouts[this.index], this.index);
    }
}
