/*
 * Deferred step posted by MsgItemObserver that resets the message view's new-message tip when run.
 */
package com.quavovo.hsing.room.live.views;

final class MsgScrollRunnable implements Runnable {
    final MsgItemObserver holder;

    MsgScrollRunnable(MsgItemObserver msgItemObserver) {
        this.holder = msgItemObserver;
    }

    @Override
    public final void run() {
        this.holder.view.resetNewMsgTip();
    }
}
