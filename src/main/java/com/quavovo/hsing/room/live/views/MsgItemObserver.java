package com.quavovo.hsing.room.live.views;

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
        FrameLayout frameLayout = LiveMsgView.getBinding(this.view).simpleNotifyView;
        frameLayout.setVisibility(0);
        LiveMsgView.getBinding(this.view).simpleNotifyView.showMsg(liveMsgItem);
        if (!LiveMsgView.isAutoScroll(this.view)) {
            LiveMsgView.getHandler(this.view).postDelayed(new MsgScrollRunnable(this), 100L);
        }
    }
}
