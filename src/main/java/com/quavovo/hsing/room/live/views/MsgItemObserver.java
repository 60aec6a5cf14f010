/*
 * Shows a single emitted message in the simple notify view, making the view visible before binding
 * the item.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveMsgItem;

final class MsgItemObserver implements Observer<LiveMsgItem> {
    final LiveMsgView view;

    MsgItemObserver(LiveMsgView liveMsgView) {
        this.view = liveMsgView;
    }

    @Override
    public final void onChanged(LiveMsgItem liveMsgItem) {
        FrameLayout frameLayout = this.view.binding.simpleNotifyView;
        frameLayout.setVisibility(View.VISIBLE);
        this.view.binding.simpleNotifyView.bind(liveMsgItem);
        // With autoScroll false, the new-message tip is reset 100 ms later through
        // MsgScrollRunnable on the view's handler; with autoScroll true nothing more happens.
        if (!this.view.autoScroll) {
            this.view.handler.postDelayed(new MsgScrollRunnable(this), 100L);
        }
    }
}
