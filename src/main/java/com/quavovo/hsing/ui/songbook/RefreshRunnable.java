package com.quavovo.hsing.ui.songbook;

/**
 * Posted 2 s after the search dialog opens: the search entry may open the dialog again.
 */
final class RefreshRunnable implements Runnable {
    final SongLibraryFragment fragment;

    RefreshRunnable(SongLibraryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.canShowSearch = true;
    }
}
