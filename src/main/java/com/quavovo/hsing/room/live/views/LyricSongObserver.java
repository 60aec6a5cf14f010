/*
 * Passes each emitted song to the lyric view, then shows the view (0, VISIBLE) for a song and
 * removes it from layout (8, GONE) for null.
 */
package com.quavovo.hsing.room.live.views;

import androidx.lifecycle.Observer;

import com.quavovo.hsing.model.Song;

final class LyricSongObserver implements Observer<Song> {
    final LiveLyricView view;

    LyricSongObserver(LiveLyricView liveLyricView) {
        this.view = liveLyricView;
    }

    @Override
    public final void onChanged(Song song) {
        LiveLyricView.setSong(this.view, song);
        this.view.setVisibility(song != null ? 0 : 8);
    }
}
