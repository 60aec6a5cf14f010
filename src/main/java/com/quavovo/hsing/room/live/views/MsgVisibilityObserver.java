/*
 * Hides the message view while the flag is true (4, INVISIBLE, keeping its space) and shows it (0,
 * VISIBLE) when false.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class MsgVisibilityObserver implements Observer<Boolean> {
    final LiveMsgView view;

    MsgVisibilityObserver(LiveMsgView liveMsgView) {
        this.view = liveMsgView;
    }

    @Override
    public final void onChanged(Boolean bool) {
        LiveMsgView liveMsgView = this.view;
        liveMsgView.setVisibility(bool.booleanValue() ? 4 : 0);
    }
}
