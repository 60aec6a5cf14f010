/*
 * Runnable that, when run, passes its stored index to SongRankFragment.RankUpdater.update.
 */
package com.quavovo.hsing.fragment;

final class SongRankRunnable implements Runnable {
    final int index;

    SongRankRunnable(int i) {
        this.index = i;
    }

    @Override
    public void run() {
        SongRankFragment.RankUpdater.update(this.index);
    }
}
