/*
 * A Runnable that calls SongActivity.MusicInfoLoader.startFetch with the level captured at
 * construction.
 */
package com.quavovo.hsing.activity;

final class DeferredSongAction implements Runnable {
    final int level;

    DeferredSongAction(int level) {
        this.level = level;
    }

    @Override
    public void run() {
        SongActivity.MusicInfoLoader.startFetch(level);
    }
}
