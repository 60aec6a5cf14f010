/*
 * Deferred step posted by MsgListObserver that shows an unread count equal to the size of the
 * batch it captured.
 */
package com.quavovo.hsing.room.live.views;

final class MsgInsertRunnable implements Runnable {
    final int count;
    final MsgListObserver parent;

    MsgInsertRunnable(MsgListObserver msgListObserver, int count) {
        this.parent = msgListObserver;
        this.count = count;
    }

    @Override
    public final void run() {
        this.parent.view.showUnreadCount(this.count);
    }
}
