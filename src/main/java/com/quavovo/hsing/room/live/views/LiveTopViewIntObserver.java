/*
 * Forwards each emitted integer to the top view's setSendGiftSeatNum, with no other processing.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class LiveTopViewIntObserver implements Observer<Integer> {
    final LiveTopView topView;

    @Override
    public final void onChanged(Integer it) {
        topView.setSendGiftSeatNum(it);
    }

    LiveTopViewIntObserver(LiveTopView view) {
        this.topView = view;
    }
}
