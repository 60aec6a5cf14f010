package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveMsgItem;

import java.util.List;

final class MsgResetObserver<T> implements Observer {
    final LiveMsgView view;

    @Override
    public void onChanged(Object obj) {
        onChanged((List) obj);
    }

    MsgResetObserver(LiveMsgView liveMsgView) {
        this.view = liveMsgView;
    }

    public final void onChanged(List<LiveMsgItem> list) {
        // The old size must be read before clear(), or f would receive 0. For example, 20 old
        // items and 5 new ones give f(0, 20) then e(0, 5). A null list leaves the list empty and e
        // gets 0.
        int size = LiveMsgView.getMsgList(this.view).size();
        LiveMsgView.getMsgList(this.view).clear();
        LiveMsgView.getMsgAdapter(this.view).f(0, size);
        if (list != null) {
            LiveMsgView.getMsgList(this.view).addAll(list);
        }
        LiveMsgView.getMsgAdapter(this.view).e(0, LiveMsgView.getMsgList(this.view).size());
        LiveMsgView.scrollToBottom(this.view);
    }
}
