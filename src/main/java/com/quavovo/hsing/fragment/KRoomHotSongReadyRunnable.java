package com.quavovo.hsing.fragment;

class KRoomHotSongReadyRunnable implements Runnable {

    final KRoomHotSongFragment kRoomHotSongFragment;

    KRoomHotSongReadyRunnable(KRoomHotSongFragment kRoomHotSongFragment) {
        this.kRoomHotSongFragment = kRoomHotSongFragment;
    }

    @Override
    public void run() {
        // Only sets the flag. Whatever reads canShowSearch decides what it enables.
        kRoomHotSongFragment.canShowSearch = true;
    }
}
