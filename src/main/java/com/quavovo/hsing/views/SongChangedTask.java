package com.quavovo.hsing.views;

import com.quavovo.hsing.model.Song;

/**
 * The room's song changed (reported off the main thread): the layout plays it, on the main thread.
 */
final class SongChangedTask implements Runnable {
    final KRoomRadioLiveLayout layout;
    final Song song;

    SongChangedTask(KRoomRadioLiveLayout layout, Song song) {
        this.layout = layout;
        this.song = song;
    }

    @Override
    public void run() {
        layout.onSongChangedOnMain(song);
    }
}
