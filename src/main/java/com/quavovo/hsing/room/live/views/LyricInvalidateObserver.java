package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class LyricInvalidateObserver<T> implements Observer {
    final LiveLyricView view;

    LyricInvalidateObserver(LiveLyricView liveLyricView) {
        this.view = liveLyricView;
    }

    @Override
    public void onChanged(Object obj) {
        onChanged((h.o) obj);
    }

    public final void onChanged(h.o<Integer, Integer> pair) {
        // Only states 710 and 715 in the first component redraw the lyrics; all others are
        // ignored.
        int state = ((Number) pair.c()).intValue();
        if (state == 710 || state == 715) {
            LiveLyricView.getBinding(this.view).lyricView.invalidate();
        }
    }
}
