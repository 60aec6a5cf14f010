/*
 * Appends each emitted message batch to the list behind the adapter, hiding the single-message
 * notify view, then refreshes the whole adapter.
 */
package com.quavovo.hsing.room.live.views;

import android.view.View;
import android.widget.FrameLayout;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.bean.LiveMsgItem;

import java.util.List;

final class MsgListObserver implements Observer {
    final LiveMsgView view;

    MsgListObserver(LiveMsgView liveMsgView) {
        this.view = liveMsgView;
    }

    @Override
    public void onChanged(Object value) {
        onChanged((List) value);
    }

    public final void onChanged(List<LiveMsgItem> list) {
        FrameLayout frameLayout = this.view.binding.simpleNotifyView;
        frameLayout.setVisibility(View.GONE);
        this.view.msgList.addAll(list);
        this.view.msgAdapter.notifyDataSetChanged();
        // The batch size is captured now; with autoScroll true it is shown as an unread count 100
        // ms later, otherwise the new-message tip is reset after the same delay, and an empty
        // batch still posts a count of 0.
        int size = list.size();
        if (this.view.autoScroll) {
            this.view.handler.postDelayed(new MsgInsertRunnable(this, size), 100L);
        } else {
            this.view.handler.postDelayed(new MsgScrollRunnableTwo(this), 100L);
        }
    }
}
