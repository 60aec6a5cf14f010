/*
 * Redraws the lyric widget only when an emitted pair's first element is 710 or 715; the second
 * element is never read.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

final class LyricInvalidateObserver implements Observer {
    final LiveLyricView view;

    LyricInvalidateObserver(LiveLyricView liveLyricView) {
        this.view = liveLyricView;
    }

    @Override
    public void onChanged(Object value) {
        // Raw-type bridge: casts the value to Pair and dispatches to the typed overload.
        onChanged((kotlin.Pair) value);
    }

    public final void onChanged(kotlin.Pair<Integer, Integer> pair) {
        int state = ((Number) pair.getFirst()).intValue();
        if (state == 710 || state == 715) {
            this.view.binding.lyric.invalidate();
        }
    }
}
