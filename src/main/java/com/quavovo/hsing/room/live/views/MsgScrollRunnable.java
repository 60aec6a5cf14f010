package com.quavovo.hsing.room.live.views;

final class MsgScrollRunnable implements Runnable {
    final MsgItemObserver holder;

    MsgScrollRunnable(MsgItemObserver msgItemObserver) {
        this.holder = msgItemObserver;
    }

    @Override
    public final void run() {
        LiveMsgView.clearNewMsgTip(this.holder.view);
    }
}
