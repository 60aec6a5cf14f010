/*
 * Switches the message adapter's large-text mode on or off to match each emitted flag, with no
 * comparison against the previous value.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.room.live.adapter.LiveMsgAdapter;

final class MsgFlagObserver implements Observer<Boolean> {
    final LiveMsgView view;

    MsgFlagObserver(LiveMsgView liveMsgView) {
        this.view = liveMsgView;
    }

    @Override
    public final void onChanged(Boolean bool) {
        LiveMsgAdapter msgAdapter = this.view.msgAdapter;
        msgAdapter.setLargeText(bool.booleanValue());
    }
}
