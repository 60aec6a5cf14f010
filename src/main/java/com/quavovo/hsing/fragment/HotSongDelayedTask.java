/*
 * Delayed task that re-enables clicks on the hot song fragment by setting its clickable flag.
 */
package com.quavovo.hsing.fragment;

class HotSongDelayedTask implements Runnable {
    final HotSongFragment fragment;

    HotSongDelayedTask(HotSongFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        this.fragment.clickable = true;
    }
}
