/*
 * Replaces the whole message list with an emitted list, treating null as empty, and then scrolls
 * to the last item.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveMsgItem;

import java.util.List;

final class MsgResetObserver implements Observer {
    final LiveMsgView view;

    @Override
    public void onChanged(Object value) {
        onChanged((List) value);
    }

    MsgResetObserver(LiveMsgView liveMsgView) {
        this.view = liveMsgView;
    }

    public final void onChanged(List<LiveMsgItem> list) {
        // Size is read before clear so the removal notice covers the old items; e.g. 5 old and 3
        // new items notify removal of 5 at 0, then insertion of 3 at 0.
        int size = this.view.msgList.size();
        this.view.msgList.clear();
        this.view.msgAdapter.notifyItemRangeRemoved(0, size);
        if (list != null) {
            this.view.msgList.addAll(list);
        }
        this.view.msgAdapter.notifyItemRangeInserted(0, this.view.msgList.size());
        this.view.scrollToLastItem();
    }
}
