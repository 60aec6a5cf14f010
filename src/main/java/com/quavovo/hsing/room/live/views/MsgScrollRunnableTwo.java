/*
 * Deferred step posted by MsgListObserver that resets the message view's new-message tip when run.
 */
package com.quavovo.hsing.room.live.views;

final class MsgScrollRunnableTwo implements Runnable {
    final MsgListObserver parent;

    MsgScrollRunnableTwo(MsgListObserver msgListObserver) {
        this.parent = msgListObserver;
    }

    @Override
    public final void run() {
        this.parent.view.resetNewMsgTip();
    }
}
