/*
 * A Runnable bound to one StickerLayout: when run, it calls NotificationFeedback.vibrate2 and then
 * sets that layout's drag state to 2.
 */
package com.quavovo.hsing.room.live.views;

import com.quavovo.hsing.utils.NotificationFeedback;

final class StickerResetTask implements Runnable {
    final StickerLayout stickerLayout;

    StickerResetTask(StickerLayout stickerLayout) {
        super();
        this.stickerLayout = stickerLayout;
    }

    @Override // java.lang.Runnable
    public final void run() {
        NotificationFeedback.vibrate2();
        this.stickerLayout.setDragState(2);
    }
}
