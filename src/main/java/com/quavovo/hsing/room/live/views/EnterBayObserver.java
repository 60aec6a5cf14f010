/*
 * Queues each emitted entry into the normal entrance view; unlike CarLevelObserver's normal-level
 * path, which shows a user at once, this goes through the view's queue.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.views.NormalEnterBayAndCarView;

final class EnterBayObserver implements Observer<Object> {
    final LiveAnimLayout layout;

    EnterBayObserver(LiveAnimLayout liveAnimLayout) {
        this.layout = liveAnimLayout;
    }

    @Override
    public final void onChanged(Object entry) {
        NormalEnterBayAndCarView normalEnterBayAndCarView = this.layout.getBinding().normalView;
        normalEnterBayAndCarView.enqueue(entry);
    }
}
